/*
 * Gson parser fixed to StreamInfoArray, the live auth reply with its streams.
 */
package com.lecloud.dispatcher.play.parser;

import com.lecloud.dispatcher.play.entity.StreamInfoArray;

public class StreamParser extends GsonParser<StreamInfoArray> {

    public StreamParser() {
        super(StreamInfoArray.class);
    }
}
