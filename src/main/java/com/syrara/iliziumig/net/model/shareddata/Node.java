/*
 * Describes one media item from a timeline edge: its shortcode, its thumbnail source and its
 * liked-by data, each read from the JSON key of the same meaning.
 */
package com.syrara.iliziumig.net.model.shareddata;

import com.google.gson.annotations.SerializedName;
import com.syrara.iliziumig.net.model.EdgeLikedBy;

public class Node {

    @SerializedName("edge_liked_by")
    private EdgeLikedBy edgeLikedBy;

    @SerializedName("shortcode")
    private String shortcode;

    @SerializedName("thumbnail_src")
    private String thumbnailSrc;

    public String getShortcode() {
        return shortcode;
    }

    public String getThumbnailSrc() {
        return thumbnailSrc;
    }

    public EdgeLikedBy getEdgeLikedBy() {
        return edgeLikedBy;
    }
}
