/*
 * Holds a Retrofit response and reports it with a fixed Russian "403 forbidden" message, without
 * reading the response's code.
 */
package com.syrara.iliziumig.exceptions;

import retrofit2.Response;

/**
 * Exception for basic forbidden code 403
 */
public class ForbiddenException extends BasicNetException {
    public ForbiddenException(Response response) {
        super(response);
    }

    @Override
    public String getMessage() {
        return "Ошибка 403 - Доступ запрещен";
    }
}
