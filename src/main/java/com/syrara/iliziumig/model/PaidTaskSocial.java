package com.syrara.iliziumig.model;

import java.util.ArrayList;

/**
 * Model for representing socials in one paid service
 */

public class PaidTaskSocial {
    private long idType;                            // Id of Social in DB
    private String socialName;                      // Name of the social
    private ArrayList<PaidTaskService> services;    // Services for the social

    /**
     * Leaves idType at 0 and socialName and services null.
     */
    public PaidTaskSocial() {

    }

    /**
     * Keeps the given list reference; no copy or null check is made.
     */
    public PaidTaskSocial(long idType, String socialName, ArrayList<PaidTaskService> services) {
        this.idType = idType;
        this.socialName = socialName;
        this.services = services;
    }

    // Getters and Setters
    public long getIdType() {
        return idType;
    }

    public void setIdType(long idType) {
        this.idType = idType;
    }

    public String getSocialName() {
        return socialName;
    }

    public void setSocialName(String socialName) {
        this.socialName = socialName;
    }

    /**
     * Returns the stored list itself, so caller edits change this social.
     */
    public ArrayList<PaidTaskService> getServices() {
        return services;
    }

    public void setServices(ArrayList<PaidTaskService> services) {
        this.services = services;
    }
}
