/*
 * Shows a dialog holding a rectangle banner ad and a close control; it cannot be cancelled. The
 * constructor inflates and binds the layout, makes close dismiss the dialog and then run the
 * caller's listener, sizes and loads the banner, and builds the dialog, and show displays it. A
 * loaded ad logs an event; a clicked ad logs an earning event and finishes the activity.
 */
package com.belnozo.simpletorche.pages;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnozo.simpletorche.R;
import com.belnozo.simpletorche.helper.AnalyticsLogger;
import com.zenmeno.AdSize;
import com.zenmeno.BannerAD;
import com.zenmeno.BannerAdListener;
import commonlib.util.SizeFitter;

/**
 * Self Ad dialog
 */
public class SelfAdDialog implements BannerAdListener {
    @BindView(R.id.selfAdFl)
    FrameLayout selfAdFl;
    @BindView(R.id.closeIv)
    View closeIv;

    android.support.v7.app.AlertDialog dialog;
    Activity activity;


    public SelfAdDialog(Activity activity, View.OnClickListener listener) {
        this.activity = activity;
        // Inflated without a parent so it can be given to the dialog below.
        View v = LayoutInflater.from(activity).inflate(R.layout.self_ad_dialog, null, false);
        ButterKnife.bind(this, v);

        // Close dismisses first, then the caller's listener receives the clicked view.
        closeIv.setOnClickListener(SelfAdClickListener.create(this, listener));

        BannerAD bannerAD = new BannerAD(v.getContext(), AdSize.RECTANGLE);
        bannerAD.setBannerADListener(this);

        DisplayMetrics displayMetrics = v.getContext().getResources().getDisplayMetrics();
        // Fits an 800 by 1040 box into 70% of the screen; on a 1080 by 1920 display the bounds
        // passed are 756 by 1344, and the results are truncated to int.
        float dimensions[] = SizeFitter.computeFitSize(800, 1040, displayMetrics.widthPixels * 0.7f, displayMetrics.heightPixels * 0.7f);
        bannerAD.setDimensions((int) dimensions[0], (int) dimensions[1]);
        selfAdFl.addView(bannerAD);
        // Loading starts while the dialog is being built, before show is called.
        bannerAD.loadAd();

        dialog = new android.support.v7.app.AlertDialog.Builder(activity, R.style.SelfDialog)
                .setCancelable(false)
                .create();

        dialog.setView(v);
    }

    /**
     * Dismisses before calling the listener, so the listener runs with the dialog already closed.
     */
    final void dismissAndClick(View.OnClickListener listener, View v) {
        dialog.dismiss();
        listener.onClick(v);
    }

    public android.support.v7.app.AlertDialog show() {
        dialog.show();
        return dialog;
    }

    @Override
    public void onAdLoaded(String from) {
        AnalyticsLogger.logAdEvent(from);
    }

    @Override
    public void onAdFailed() {

    }

    @Override
    public void onAdClicked(String from) {
        AnalyticsLogger.logEarnEvent(from);
        // Closes the whole owning activity after logging, not only the dialog.
        activity.finish();
    }
}
