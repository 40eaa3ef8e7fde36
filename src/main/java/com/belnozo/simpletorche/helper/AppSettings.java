/*
 * Singleton over the private "setting" SharedPreferences file, holding screen-light colour,
 * flashing speed, auto-close time and a counter for the on/off text. init must run before
 * getInstance, which returns null until then. Getters read the preferences on each call, while
 * setters store with apply() and also copy the value into a field.
 */
package com.belnozo.simpletorche.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class AppSettings {

    private SharedPreferences prefs;

    int screenLightColor;

    long autoCloseTime;

    private static AppSettings instance;

    int onOffTextStatusCount;

    /**
     * Each call replaces the shared instance with a new one.
     */
    public static AppSettings init(Context c)
    {
        instance = new AppSettings(c);
        return instance;
    }

    public static AppSettings getInstance() {
        return instance;
    }

    private AppSettings(Context c)
    {
        prefs = c.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }


    /**
     * Defaults to white when no colour has been stored.
     */
    public int getScreenLightColor(){return prefs.getInt("screenLightColor", Color.WHITE); }
    public void setScreenLightColor(int color)
    {
        prefs.edit().putInt("screenLightColor", color).apply();
        screenLightColor = color;
    }


    int flashingSpeed;
    public void setFlashingSpeed(int speed) {
        prefs.edit().putInt("flashingSpeed", speed).apply();
        flashingSpeed = speed;
    }

    public int getFlashingSpeed() {
        return prefs.getInt("flashingSpeed", 0);
    }

    public boolean shouldShowOnOffText()
    {
        // The text shows for the first three counts: 0, 1 and 2.
        return getOnOffTextStatusCount() < 3;
    }

    public int getOnOffTextStatusCount() {
        onOffTextStatusCount = prefs.getInt("onOffTextStatusCount", 0);
        return onOffTextStatusCount;
    }

    public void incrementOnOffTextStatusCount()
    {
        // Adds one to the field, not to the stored value; in a new instance call
        // getOnOffTextStatusCount or shouldShowOnOffText first, or the field is 0 and the write
        // becomes 1.
        setOnOffTextStatusCount(onOffTextStatusCount+1);
    }

    public void setOnOffTextStatusCount(int c)
    {
        onOffTextStatusCount = c;
        prefs.edit().putInt("onOffTextStatusCount", c).apply();
    }

    public long getAutoCloseTime()
    {
        // -1 when no time has been stored.
        autoCloseTime = prefs.getLong("autoCloseTime", -1);
        return autoCloseTime;
    }

    public void setAutoCloseTime(long time)
    {
        autoCloseTime = time;
        prefs.edit().putLong("autoCloseTime", time).apply();
    }


}
