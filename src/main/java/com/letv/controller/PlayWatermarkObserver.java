/*
 * Shows watermarks over the video container from the cover configuration held in PlayContext. On a
 * video info refresh it builds the Watermark view once, or clears the existing marks, and then
 * adds one mark per configured entry. First render shows them. It reacts only to PlayObservable
 * notifications.
 */
package com.letv.controller;

import android.os.Bundle;

import com.lecloud.entity.CoverConfig;
import com.lecloud.entity.WaterConfig;
import com.lecloud.leutils.LeLog;
import com.letv.universal.iplay.EventPlayProxy;
import com.letv.universal.iplay.IPlayer;
import com.letv.universal.notice.PlayObservable;
import com.letv.universal.widget.Watermark;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PlayWatermarkObserver implements Observer {

    private PlayContext playContext;
    /**
     * Created at the first refresh that has watermark entries. Until then, first render shows
     * nothing.
     */
    private Watermark watermark;

    public PlayWatermarkObserver(PlayContext playContext) {
        this.playContext = playContext;
    }

    @Override
    public void update(Observable o, Object arg) {
        Bundle bundle = (Bundle) arg;
        int state = bundle.getInt("state");
        if (o instanceof PlayObservable) {
            handleStateEvent(state, bundle);
        }
    }

    private void handleStateEvent(int state, Bundle bundle) {
        switch (state) {
            case IPlayer.MEDIA_EVENT_FIRST_RENDER:
                if (watermark != null) {
                    watermark.show();
                }
                LeLog.d("PlayWatermark", "MEDIA_EVENT_FIRST_RENDER");
                break;
            case EventPlayProxy.PROXY_VIDEO_INFO_REFRESH:
                //显示水印
                CoverConfig config = playContext.getCoverConfig();
                if (config == null) {
                    // With no configuration or no entries, the handler returns before removing
                    // anything, so marks already added stay in place.
                    return;
                }

                List<WaterConfig> waterMarks = config.getWaterMarks();
                if (waterMarks == null || waterMarks.size() <= 0) {
                    return;
                }

                if (watermark == null) {
                    watermark = new Watermark(playContext.getContext(), playContext.getVideoContainer());
                }else {
                    // When the view is reused, old marks are removed first so repeated refreshes
                    // do not stack them.
                    watermark.remove();
                }

                for (WaterConfig waterMark : waterMarks) {
                    // A position that does not parse as an integer falls back to 1, so "3" gives 3
                    // and "top" gives 1.
                    int pos = 1;
                    try {
                        pos = Integer.valueOf(waterMark.getPos());
                    } catch (Exception e) {
                        LeLog.dPrint("PlayWatermark", "wartermark position is error!");
                    }
                    String url = waterMark.getPicUrl();
                    watermark.addWatermark(pos, url);
                }
                break;
        }
    }

}
