// Stand-in for the Facebook Audience Network SDK (not served here): loads never fill.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner that stays empty. */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** Nothing fills; no caller sets a listener on it. */
    public void loadAd() {
    }

    public void destroy() {
    }
}
