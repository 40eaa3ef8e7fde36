/*
 * Static wrappers that turn app events into commonlib.EventLogger calls with fixed event names,
 * optional key/value pairs and numbers converted to strings. One static timestamp also measures
 * how long the flashlight stays on: startFlashTimer records it, and stopFlashTimer or
 * endFlashUsage logs the elapsed milliseconds and resets it.
 */
package com.belnozo.simpletorche.helper;

import java.util.Calendar;

public class AnalyticsLogger {

    public static void logAdmobAd(){
        commonlib.EventLogger.logEvent("[Ads][Admob]");
    }

    public static void logAdmobEarn() {
        commonlib.EventLogger.logEvent("[earn][Admob]");
    }

    public static void logAdEvent(String name){
        // The name is wrapped in brackets, e.g. "Sdk" gives "[Ads][Sdk]".
        commonlib.EventLogger.logEvent("[Ads][" + name + "]");
    }
    public static void logEarnEvent(String name){
        commonlib.EventLogger.logEvent("[earn][" + name + "]");
    }




    public static void logFlashNotSupported(){
        commonlib.EventLogger.logEvent("Device not support flash light");
    }

    public static void logFlashOpen(int speed){
        // The speed goes out as a string value under the key "speed".
        commonlib.EventLogger.logEvent("open flashing","speed",""+speed);
    }

    public static void logFlashClose(int speed){
        commonlib.EventLogger.logEvent("close flashing","speed",""+speed);
    }

    public static void logMorsePageOpen(){
        commonlib.EventLogger.logEvent("open morse page");
    }

    public static void logMorseTranslate(){
        commonlib.EventLogger.logEvent("translate content to morse code");
    }

    public static void logCompassOpen(){
        commonlib.EventLogger.logEvent("open compass map");
    }

    public static void logLightMapOpen(){
        commonlib.EventLogger.logEvent("open light on map mode");
    }
    public static void logLightMapClose(){
        commonlib.EventLogger.logEvent("close light on map mode");
    }

    public static void logScreenLightOpen(int speed){
        commonlib.EventLogger.logEvent("open screen light","speed",""+speed);
    }
    public static void logScreenLightClose(int speed){
        commonlib.EventLogger.logEvent("close screen light","speed",""+speed);
    }

    //log app error
    public static void logAppError(Thread t, Throwable e){
        // Arguments after the event name alternate key and value: thread name, then the
        // throwable's toString().
        commonlib.EventLogger.logEvent("app error","thread",t.getName(),"content",e.toString());
    }



    //log admob
    public static void logBannerShow(String type){
        commonlib.EventLogger.logEvent("show admob banner:"+type);
    }
    public static void logBannerClick(String type){
        commonlib.EventLogger.logEvent("click admob banner:"+type);
    }


    /**
     * -1 means no flash timer is running.
     */
    private static long lastFlashOnTime = -1;

    public static void startFlashTimer() {
        AnalyticsLogger.lastFlashOnTime = System.currentTimeMillis();
    }

    public static void stopFlashTimer() {
        // A stop without a start logs nothing, and a second stop logs nothing because of the reset
        // below; e.g. start at 10000 ms and stop at 13500 ms logs 3500.
        if (lastFlashOnTime != -1) {
            logFlashUsage(System.currentTimeMillis() - lastFlashOnTime);
        }
        lastFlashOnTime = -1;
    }

    public static void endFlashUsage() {
        stopFlashTimer();
    }

    public static void logFlashUsage(long time) {
        commonlib.EventLogger.logEvent("useFlashLightNormalModeTime", "usetime", ""+time);
    }

    public static void logAppOpen(){
        Calendar now = Calendar.getInstance();
        // HOUR runs 0 to 11, so PM adds 12: 3 PM gives 3 + 12 = 15, noon gives 0 + 12 = 12 and
        // midnight stays 0.
        int hour = now.get(Calendar.HOUR);
        int aop = now.get(Calendar.AM_PM);
        if(aop == Calendar.PM){
            hour += 12;
        }

        commonlib.EventLogger.logEvent("openAppTime", "hour", String.valueOf(hour));
    }

    public static void logBackExit(){
        commonlib.EventLogger.logEvent("exitByAndroidBack");
    }

    public static void logAutoCloseTime(long time){
        commonlib.EventLogger.logEvent("setAutoCloseTime",String.valueOf(time));
    }




}
