package com.syrara.iliziumig.net.model.shareddata;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON "id" is stored as channelId. The annotation, not the field name, sets the key.
 */
public class User {


    @SerializedName("id")
    private String channelId;

    @SerializedName("edge_owner_to_timeline_media")
    private TimelineMedia timelineMedia;

    public String getChannelId() {
        return channelId;
    }

    public TimelineMedia getTimelineMedia() {
        return timelineMedia;
    }
}
