/*
 * Runs under Robolectric with native graphics, so drawing into a bitmap gives real pixels. After
 * the launcher activity is set up and the main looper idled, texts are collected by walking the
 * view tree depth-first, first the activity window's and then those of the latest dialog if it is
 * still showing. The window is then laid out at a fixed 1080×1920 and drawn into a bitmap, any
 * showing dialog is drawn centred on top, and the bitmap is written as a PNG.
 */
package com.belnozo.simpletorche;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way Android does (the Application from the manifest, then the launcher
 * activity from its MAIN/LAUNCHER entry, taken to resumed), prints the texts on the screen and
 * saves the window as target/start-screen[-flash].png. -Dflash=true gives the device a back camera
 * with a flash and the camera permission.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CurrentLooperCameraDevice.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean reads the system property, so only the value true turns the flash on,
        // and a missing property gives false.
        boolean flash = Boolean.getBoolean("flash");
        if (flash) {
            TestDevice.giveBackCameraWithFlash(app);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first matching activity and throws if the manifest declares no launcher entry.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> activityClass =
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, main).setup().get();
        // Lets fragment transactions and dialogs posted during start happen before the screen is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Started: " + activityClass.getName() + (flash ? " (device with a flash)" : " (device without a flash)"));
        System.out.println("Screen texts:");
        for (String text : texts(activity.getWindow().getDecorView(), new ArrayList<>())) {
            System.out.println("  " + text);
        }
        // Null when no dialog was ever shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog texts:");
            for (String text : texts(dialog.getWindow().getDecorView(), new ArrayList<>())) {
                System.out.println("  " + text);
            }
        }

        View root = activity.getWindow().getDecorView();
        // A fixed size keeps the picture independent of the simulated screen's configuration.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // The dialog gets a width of 900 and as much height as its content needs, up to the
            // full 1920.
            dialogView.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            dialogView.layout(0, 0, 900, dialogView.getMeasuredHeight());
            // Centres the dialog: the left margin is (1080 − 900) / 2 = 90, and a 600-high dialog
            // starts at (1920 − 600) / 2 = 660.
            canvas.translate(90, (1920 - dialogView.getMeasuredHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // A path relative to the working directory, so the target directory must already exist or
        // the stream throws.
        File png = new File("target/start-screen" + (flash ? "-flash" : "") + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved as " + png.getPath());
    }

    static List<String> texts(View view, List<String> out) {
        // A view that is not shown, either itself or through a hidden ancestor, is skipped
        // together with its whole subtree.
        if (!view.isShown()) {
            return out;
        }
        // Empty texts are left out. Parents come before their children, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
