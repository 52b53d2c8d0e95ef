/*
 * Root of the shared-data JSON chain, which runs from entry_data through the ProfilePage list,
 * graphql and user down to the timeline media.
 */
package com.syrara.iliziumig.net.model.shareddata;

import com.google.gson.annotations.SerializedName;

public class SharedData {

    @SerializedName("entry_data")
    private EntryData entryData;

    public EntryData getEntryData() {
        return entryData;
    }
}
