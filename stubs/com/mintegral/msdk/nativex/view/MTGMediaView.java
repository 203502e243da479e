/*
 * Stand-in for the ad SDK's media view, which is not served: a plain view whose clicks go through
 * MTGMediaViewClickListener; handleClick only logs them.
 */
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class MTGMediaView extends FrameLayout {

    public MTGMediaView(Context context) {
        super(context);
        setOnClickListener(new MTGMediaViewClickListener(this));
    }

    static void handleClick(MTGMediaView view) {
        Log.d("MTGMediaView", "handleClick");
    }
}
