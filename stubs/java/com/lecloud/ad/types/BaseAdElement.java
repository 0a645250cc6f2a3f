// Stand-in for the ad SDK's BaseAdElement (com.lecloud.ad.types, not available): one ad of a
// pre-roll; the play callbacks only record the last call, a click opens the click-through URL.
package com.lecloud.ad.types;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;

public class BaseAdElement implements Serializable {
    /** 秒 */
    public int duration;
    private String clickThrough;
    private transient String lastEvent;

    public String getClickThrough() {
        return clickThrough;
    }

    public void onAdClicked(Context context, String url) {
        lastEvent = "clicked";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void onAdPlayStart() {
        lastEvent = "start";
    }

    public void onAdPlayComplete() {
        lastEvent = "complete";
    }

    public void onAdPaused() {
        lastEvent = "paused";
    }

    public void onAdResumed() {
        lastEvent = "resumed";
    }

    public void onAdLoadError() {
        lastEvent = "loadError";
    }
}
