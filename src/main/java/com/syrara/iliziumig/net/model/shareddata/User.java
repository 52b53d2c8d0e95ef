/*
 * User object under "graphql": its string id and the "edge_owner_to_timeline_media" block, read
 * into TimelineMedia.
 */
package com.syrara.iliziumig.net.model.shareddata;

import com.google.gson.annotations.SerializedName;

public class User {


    @SerializedName("id")
    private String id;

    @SerializedName("edge_owner_to_timeline_media")
    private TimelineMedia timelineMedia;

    public String getId() {
        return id;
    }

    public TimelineMedia getTimelineMedia() {
        return timelineMedia;
    }
}
