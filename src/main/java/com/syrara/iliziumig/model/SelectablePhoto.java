package com.syrara.iliziumig.model;

/**
 * A photo of the bound Instagram account with a flag telling whether the user picked it.
 * It starts unselected.
 */
public class SelectablePhoto {
    private Photo photo;
    private boolean selected;

    public SelectablePhoto(Photo photo) {
        this.photo = photo;
    }

    public Photo getPhoto() {
        return photo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
