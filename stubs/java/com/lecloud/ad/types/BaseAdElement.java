// Stand-in for the ad SDK's BaseAdElement (com.lecloud.ad.types, not available): one ad of a
// pre-roll; a click opens the click-through URL, the other ad tracking callbacks are only recorded.
package com.lecloud.ad.types;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseAdElement implements Serializable {
    /** 秒 */
    public int duration;
    private String clickThrough;
    /** The tracking events this ad was told, in order; the real SDK reports them to the ad server. */
    public final transient List<String> tracked = new ArrayList<String>();

    public String getClickThrough() {
        return clickThrough;
    }

    public void onAdClicked(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void onAdPlayStart() {
        tracked.add("start");
    }

    public void onAdPlayComplete() {
        tracked.add("complete");
    }

    public void onAdPaused() {
        tracked.add("paused");
    }

    public void onAdResumed() {
        tracked.add("resumed");
    }

    public void onAdLoadError() {
        tracked.add("loadError");
    }
}
