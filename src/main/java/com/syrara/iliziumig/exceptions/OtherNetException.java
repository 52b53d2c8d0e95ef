/*
 * Holds a Retrofit response for status codes that have no dedicated exception class.
 */
package com.syrara.iliziumig.exceptions;

import retrofit2.Response;

/**
 * Exception for all another codes
 */
public class OtherNetException extends BasicNetException {
    public OtherNetException(Response response) {
        super(response);
    }

    @Override
    public String getMessage() {
        // The message is built from the stored response's code, so a 500 response gives "Ошибка
        // 500".
        return "Ошибка " + getResponseCode();
    }
}
