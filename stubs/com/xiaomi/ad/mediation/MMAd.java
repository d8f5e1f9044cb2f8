package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ads of Xiaomi's ad mediation SDK (see MiMoNewSdk), one class for every format.
 * A load succeeds for a non-empty position id. A banner or native ad shows as a coloured view with
 * the word "Ad"; a full-screen ad (interstitial, video, splash) as a dialog whose close button
 * closes it and runs the given callback, a video having played by then.
 */
public class MMAd {
    private final String posId;
    private View view;
    private Dialog dialog;

    public MMAd(String posId) {
        this.posId = posId;
    }

    /**
     * Returns null when the ad is loaded, else the error.
     */
    public MMAdError load() {
        return TextUtils.isEmpty(posId) ? new MMAdError("no ad for an empty position id") : null;
    }

    public void show(Activity activity, FrameLayout.LayoutParams params) {
        TextView text = new TextView(activity);
        text.setText("Ad");
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.rgb(255, 200, 60));
        view = text;
        activity.addContentView(view, params);
    }

    public void show(Activity activity, final Runnable onClose) {
        dialog = new Dialog(activity);
        dialog.setTitle("Ad");
        Button close = new Button(activity);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onClose.run();
            }
        });
        dialog.setContentView(close);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
            view = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
