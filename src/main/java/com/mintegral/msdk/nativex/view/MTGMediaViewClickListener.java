/*
 * Forwards each click to MTGMediaView's static handleClick for the stored view, then reports it to
 * the Sensors Analytics auto-track helper.
 */
package com.mintegral.msdk.nativex.view;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class MTGMediaViewClickListener implements View.OnClickListener {

    final MTGMediaView mediaView;

    MTGMediaViewClickListener(MTGMediaView mediaView) {
        this.mediaView = mediaView;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        MTGMediaView.handleClick(mediaView);
        // Runs after handleClick, so the click is not tracked if handleClick throws.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
