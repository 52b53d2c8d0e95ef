/*
 * Holds a user's timeline media block: the total count, paging info for fetching further pages,
 * and the edges whose nodes are the single media items. count is a long and reads 0 when its key
 * is absent.
 */
package com.syrara.iliziumig.net.model.shareddata;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TimelineMedia {

    @SerializedName("count")
    private long count;

    @SerializedName("page_info")
    private PageInfo pageInfo;

    @SerializedName("edges")
    private ArrayList<Edge> edges;

    public long getCount() {
        return count;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public ArrayList<Edge> getEdges() {
        return edges;
    }
}
