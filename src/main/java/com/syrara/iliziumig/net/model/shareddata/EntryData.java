/*
 * Reads the "ProfilePage" array under "entry_data". The list stays null when that key is missing
 * from the JSON.
 */
package com.syrara.iliziumig.net.model.shareddata;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EntryData {

    @SerializedName("ProfilePage")
    private ArrayList<ProfilePage> profilePages;

    public ArrayList<ProfilePage> getProfilePages() {
        return profilePages;
    }
}
