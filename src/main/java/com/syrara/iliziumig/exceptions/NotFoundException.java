/*
 * Holds a Retrofit response and reports it with a fixed Russian "404 not found" message, without
 * reading the response's code.
 */
package com.syrara.iliziumig.exceptions;

import retrofit2.Response;

/**
 * Exception for basic not found code 404
 */
public class NotFoundException extends BasicNetException {
    public NotFoundException(Response response) {
        super(response);
    }

    @Override
    public String getMessage() {
        return "Ошибка 404 - Объект не найден";
    }
}
