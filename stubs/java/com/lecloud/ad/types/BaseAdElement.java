// Stand-in for the ad SDK's BaseAdElement (com.lecloud.ad.types, not available): one ad of a
// pre-roll; a click opens the click-through URL, the other ad tracking callbacks do nothing here.
package com.lecloud.ad.types;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;

public class BaseAdElement implements Serializable {
    /** 秒 */
    public int duration;
    private String clickThrough;

    public String getClickThrough() {
        return clickThrough;
    }

    public void onAdClicked(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void onAdPlayStart() {
    }

    public void onAdPlayComplete() {
    }

    public void onAdPaused() {
    }

    public void onAdResumed() {
    }

    public void onAdLoadError() {
    }
}
