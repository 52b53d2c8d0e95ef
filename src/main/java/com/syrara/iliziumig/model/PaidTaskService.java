package com.syrara.iliziumig.model;

import com.syrara.iliziumig.net.model.Service;

import java.util.ArrayList;

/**
 * Model for representing services in one paid service-set
 */

public class PaidTaskService {
    private String name;                        // Name of the service-set
    private ArrayList<Service> serviceEntries;  // Services in the set

    /**
     * Leaves name and serviceEntries null until the setters are called.
     */
    public PaidTaskService() {

    }

    public PaidTaskService(String name, ArrayList<Service> serviceEntries) {
        this.name = name;
        this.serviceEntries = serviceEntries;
    }

    // Getters and Setters
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself; changes by callers alter this object.
     */
    public ArrayList<Service> getServiceEntries() {
        return serviceEntries;
    }

    public void setServiceEntries(ArrayList<Service> serviceEntries) {
        this.serviceEntries = serviceEntries;
    }
}
