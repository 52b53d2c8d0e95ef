/*
 * Holds a Retrofit response and reports it with a fixed Russian "400 bad request" message, without
 * reading the response's code.
 */
package com.syrara.iliziumig.exceptions;

import retrofit2.Response;

/**
 * Exception for basic bad request code 400
 */
public class BadRequestException extends BasicNetException {
    public BadRequestException(Response response) {
        super(response);
    }

    @Override
    public String getMessage() {
        return "Ошибка 400 - Плохой запрос";
    }
}
