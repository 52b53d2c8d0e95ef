package com.syrara.iliziumig.exceptions;

import retrofit2.Response;

/**
 * Basic exception for all network process
 */
public class BasicNetException extends RuntimeException {
    private Response response;

    /**
     * Package-private, so only classes in this package can construct it.
     */
    BasicNetException(Response response){
        this.response = response;
    }

    /**
     * Returns response of the network's request
     */
    public Response getResponse() {
        return response;
    }

    /**
     * Return response's http code
     */
    public int getResponseCode(){
        // Fails with a NullPointerException if response was null.
        return getResponse().code();
    }
}
