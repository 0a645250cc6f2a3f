// Stand-in for the ad SDK's AdPlayInfo (com.lecloud.ad, not available): the pre-roll ad to play,
// its media URL and its elements; only the fields the library reads.
package com.lecloud.ad;

import com.lecloud.ad.types.BaseAdElement;

import java.io.Serializable;
import java.util.List;

public class AdPlayInfo implements Serializable {
    public String muri;
    public List<BaseAdElement> adElementMimes;
}
