/*
 * Wraps one "node" entry of an "edges" list and gives access to its Node.
 */
package com.syrara.iliziumig.net.model.shareddata;

import com.google.gson.annotations.SerializedName;

public class Edge {

    @SerializedName("node")
    private Node node;

    public Node getNode() {
        return node;
    }
}
