/*
 * Reply with a result string and the "services" array, read into Service items.
 */
package com.syrara.iliziumig.net.responses;

import com.google.gson.annotations.SerializedName;
import com.syrara.iliziumig.net.model.Service;

import java.util.ArrayList;

public class ResponseServices {

    @SerializedName("result")
    String mResult;

    @SerializedName("services")
    ArrayList<Service> mServices;

    public String getResult() {
        return mResult;
    }

    public ArrayList<Service> getServices() {
        return mServices;
    }
}
