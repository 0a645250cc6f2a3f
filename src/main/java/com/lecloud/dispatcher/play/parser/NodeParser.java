/*
 * Gson parser fixed to NodeInfoList, used for the CDE dispatch reply.
 */
package com.lecloud.dispatcher.play.parser;

import com.lecloud.dispatcher.play.entity.NodeInfoList;

public class NodeParser extends GsonParser<NodeInfoList> {

    public NodeParser() {
        super(NodeInfoList.class);
    }
}
