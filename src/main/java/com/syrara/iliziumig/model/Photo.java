package com.syrara.iliziumig.model;

/**
 * Model for representing one photo in the list of holders for users' Instagram user's account
 */
public class Photo {
    private String shortcode;
    private String thumbnailSrc;
    private long likedBy;

    /**
     * Fields are private with getters only, so a Photo cannot change after construction.
     */
    public Photo(String shortcode, String thumbnailSrc, long likedBy) {
        this.shortcode = shortcode;
        this.thumbnailSrc = thumbnailSrc;
        this.likedBy = likedBy;
    }

    public String getShortcode() {
        return shortcode;
    }

    public String getThumbnailSrc() {
        return thumbnailSrc;
    }

    public long getLikedBy() {
        return likedBy;
    }
}
