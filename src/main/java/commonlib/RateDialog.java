/*
 * Decides on each launch whether to ask the user to rate the app or to accept an ad-block offer,
 * then carries out the choice. All state sits in one private SharedPreferences file: first-launch
 * time, real launch count, reminder counter, rated flag and ad-block flag. onAppLaunch() drives
 * the flow, and showPromptForLaunch() picks a dialog from locale, time zone, hour and reminder
 * count. The button listeners call back into onRateClicked(), onFeedbackClicked() or
 * onAdBlockConfirmed(). The dialog builders read the public text fields directly, so those fields
 * must be set before any prompt can appear.
 */
package commonlib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import commonlib.ads.RegionChecker;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class RateDialog {

    /**
     * Dialog texts set by the caller. title, positiveLabel and negativeLabel are used by both
     * dialogs. The two error texts appear as toasts when no store or mail app handles the intent.
     */
    public String title;
    public String positiveLabel;
    public String negativeLabel;
    public String marketErrorText;
    public String mailErrorText;

    public String rateMessage;
    public String rateButtonLabel;
    public String feedbackEmail;

    public String adBlockMessage;

    /**
     * Counts every launch after the first, as raised by incrementLaunchCount(). It stays 0 until
     * the second launch.
     */
    public int getRealLaunchCount() {
        return prefs.getInt("real_launch_count", 0);
    }

    public boolean isDialogShowing() {
        return dialogShowing;
    }

    public void setDialogShowing(boolean dialogShowing) {
        this.dialogShowing = dialogShowing;
    }

    private boolean dialogShowing;

    private boolean pendingRate;

    public boolean isPendingRate() {
        return pendingRate;
    }

    public void setPendingRate(boolean pendingRate) {
        this.pendingRate = pendingRate;
    }

    /**
     * Creates one shared instance lazily from the first context passed. Later calls ignore their
     * context argument.
     */
    public static RateDialog getInstance(Context context) {
        if(instance == null) {
            instance = new RateDialog(context);
        }
        return instance;
    }

    public static RateDialog peekInstance() {
        return instance;
    }

    private static RateDialog instance;

    private SharedPreferences prefs;


    public boolean isInAmericasTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        int rawOffset = tz.getRawOffset();

        // Integer division truncates toward zero, so a raw offset of -5 h gives -5 and -4:30 gives
        // -4. Only offsets that truncate to -10 through -5 count, and daylight saving is ignored
        // because the raw offset is used.
        int hourOffset = rawOffset / 1000 / 3600;

        return hourOffset <= -5 && hourOffset >= -10;
    }

    public boolean isChineseLocale() {
        String lang = Locale.getDefault().getLanguage();
        return "zh".equals(lang);
    }

    public boolean isSpanishLocale() {
        String lang = Locale.getDefault().getLanguage().toLowerCase();
        return lang.toLowerCase().indexOf("es") == 0;
    }

    public boolean isRussianOrHindiLocale() {
        String lang = Locale.getDefault().getLanguage().toLowerCase();
        // Also true for any country that RegionChecker lists, whatever the language.
        return lang.indexOf("ru") == 0 || lang.indexOf("hi") == 0
                || RegionChecker.isEmergingRegion();
    }

    public boolean isDaytime() {
        Calendar cal = Calendar.getInstance();
        // HOUR runs from 0 to 11, so adding 12 after noon gives a 0–23 hour; 7 PM becomes 19,
        // which counts as daytime.
        int hour = cal.get(Calendar.HOUR);
        if(cal.get(Calendar.AM_PM) == Calendar.PM) {
            hour += 12;
        }

        //8 am to 8 pm will be considered "daytime"
        return 8 <= hour && hour < 20;
    }

    public boolean hasPassedFirstHour() {
        // If no first launch was recorded, the default 0 makes stayTime the whole epoch time, so
        // this returns true.
        long firstIn = prefs.getLong("firstin", 0);
        long stayTime = System.currentTimeMillis() - firstIn;
        return stayTime > 3600*1000;
    }


    public RateDialog(Context c) {
        prefs = c.getSharedPreferences("key_filtre_rt", Context.MODE_PRIVATE);
    }

    public void incrementLaunchCount() {
        Editor editor = prefs.edit();
        int launch = prefs.getInt("real_launch_count", 0);
        editor.putInt("real_launch_count", launch + 1).apply();
    }

    /**
     * The first call only stores the first-launch time and shows nothing. Each later call raises
     * the real launch count. Until the user is marked rated, it also advances the reminder counter
     * and offers a prompt for the value read before the increment: the second launch passes 1, the
     * third 2, and so on.
     */
    public void onAppLaunch(Activity activity) {
        Editor editor = prefs.edit();
        if(0 == prefs.getLong("firstin", 0)) {
            editor.putLong("firstin", System.currentTimeMillis()).apply();
        } else {
            incrementLaunchCount();
            boolean rated = prefs.getBoolean("rted", false);

            if(!rated) {
                int remindCount = prefs.getInt("launchcnt", 1);
                editor.putInt("launchcnt", remindCount + 1).apply();
                showPromptForLaunch(activity, remindCount);
            }
        }
    }


    void showPromptForLaunch(Activity activity, int remindCount) {
        // The flavour defaults to 2. Each later check overrides the earlier ones, so the
        // Russian/Hindi/emerging-region test beats Spanish, and Spanish beats Chinese and the
        // Americas time zone.
        int promptFlavour = 2;

        if(isInAmericasTimeZone()) {
            promptFlavour = 1;
        }

        if(isChineseLocale()) {
            promptFlavour = 1;
        }

        if(isSpanishLocale()) {
            promptFlavour = 2;
        }

        if(isRussianOrHindiLocale()) {
            promptFlavour = 3;
        }


        // For flavour 2, the third launch has remindCount 2 and shows the rate dialog. The seventh
        // launch has remindCount 6 and shows the ad-block dialog if an hour has passed since the
        // first launch.
        if(promptFlavour == 1) {
            if(remindCount == 3 || remindCount == 6 || remindCount == 9) {
                //show rate dialog at reminder counts 3, 6 and 9
                showRateDialog(activity);
            }
        } else if(promptFlavour == 2) {
            if(remindCount == 2) {
                //show rate dialog at reminder count 2
                showRateDialog(activity);
            } else if(remindCount == 6 || remindCount == 9) {
                if(hasPassedFirstHour()) {
                    showAdBlockDialog(activity);
                } else {
                    //show rate dialog instead within the first hour
                    //after the first launch
                    showRateDialog(activity);
                }
            }

        } else if(promptFlavour == 3) {
            if(isDaytime()) {
                //show rate dialog at reminder count 2
                if(remindCount == 2) {
                    showRateDialog(activity);
                } else if(remindCount == 6 || remindCount == 9) {
                    showAdBlockDialog(activity);
                }

            } else {
                // At night this flavour prompts earlier: the rate dialog on the second launch, and
                // the ad-block dialog on the fourth and seventh.
                if (remindCount == 1) {
                    showRateDialog(activity);
                } else if (remindCount == 3 || remindCount == 6) {
                    showAdBlockDialog(activity);
                }
            }
        }
    }

    public boolean isAdBlocked() {
        return prefs.getBoolean("adblk2", false);
    }


    private void showAdBlockDialog(final Activity activity) {
        setDialogShowing(true);
        // The dialog cannot be cancelled, so only a button closes it. The negative button has no
        // listener and just dismisses.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(adBlockMessage)
                .setPositiveButton(positiveLabel, AdBlockConfirmListener.create(RateDialog.this, activity))
                .setNegativeButton(negativeLabel, null)
                .setCancelable(false).show();
    }


    /**
     * Opening the store also marks the app rated. The ad-block flag is then saved with commit(),
     * which writes it synchronously before the dialog is dismissed.
     */
    final void onAdBlockConfirmed(Activity activity, DialogInterface dialog, int which) {
        openMarket(activity);
        final Editor editor = prefs.edit();
        editor.putBoolean("adblk2", true);
        editor.commit();

        dialog.dismiss();
    }

    private void showRateDialog(Activity activity) {
        setDialogShowing(true);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(rateMessage)
                .setNeutralButton(rateButtonLabel, FeedbackListener.create(RateDialog.this, activity))
                .setPositiveButton(positiveLabel, RateListener.create(RateDialog.this, activity))
                .setNegativeButton(negativeLabel, null)
                .setCancelable(false).show();
    }


    final void onFeedbackClicked(Activity activity, DialogInterface dialog, int which) {
        sendFeedbackEmail(activity, feedbackEmail);
        dialog.dismiss();
    }

    final void onRateClicked(Activity activity, DialogInterface dialog, int which) {
        openMarket(activity);
        dialog.dismiss();
    }


    /**
     * Marks the app rated first, whether or not a store can be opened. It looks for the Play Store
     * package among the handlers of the market link and, if found, targets that component
     * directly. Otherwise it falls back to the listing's web page, or shows marketErrorText as a
     * toast when nothing handles that either.
     */
    public void openMarket(Context context){
        markRated();
        String urlMarket = "market://details?id=" + context.getPackageName();
        Intent intentMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(urlMarket));
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> listAppState = pm.queryIntentActivities(intentMarket, PackageManager.MATCH_DEFAULT_ONLY);
        int appStoreIndex = -1;

        for (int i = 0; i < listAppState.size(); i++) {
            if (listAppState.get(i).activityInfo.packageName.equals("com.android.vending")) {
                appStoreIndex = i;
                break;
            }
        }

        if (appStoreIndex == -1) {
            urlMarket = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
            intentMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(urlMarket));

            List<ResolveInfo> app = pm.queryIntentActivities(intentMarket, PackageManager.MATCH_ALL);
            if (app.size() > 0) {
                context.startActivity(intentMarket);
            } else {
                Toast.makeText(context, marketErrorText, Toast.LENGTH_LONG).show();
            }
            return;
        }

        ComponentName other = new ComponentName(listAppState.get(appStoreIndex).activityInfo.packageName, listAppState.get(appStoreIndex).activityInfo.name);

        intentMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(urlMarket));
        intentMarket.setComponent(other);
        context.startActivity(intentMarket);
    }

    private void markRated() {
        Editor editor = prefs.edit();
        editor.putBoolean("rted", true);
        editor.apply();
    }

    /**
     * Marks the app rated, then opens a mail app through a mailto link addressed to targetEmail.
     * If no app handles the link, it shows mailErrorText as a toast.
     */
    public void sendFeedbackEmail(Context context, final String targetEmail) {
        markRated();
        Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
        selectorIntent.setData(Uri.parse("mailto:"+ targetEmail));

        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(selectorIntent, PackageManager.MATCH_ALL);
        if (apps.size() > 0) {
            context.startActivity(selectorIntent);
        } else {
            Toast.makeText(context, mailErrorText, Toast.LENGTH_LONG).show();
        }
    }


}
