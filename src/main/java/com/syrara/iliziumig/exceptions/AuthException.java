/*
 * Holds a Retrofit response and reports it with a fixed Russian "401 not authorized" message,
 * without reading the response's code.
 */
package com.syrara.iliziumig.exceptions;

import retrofit2.Response;

/**
 * Exception for basic unauthorized code 401
 */
public class AuthException extends BasicNetException {
    public AuthException(Response response) {
        super(response);
    }

    @Override
    public String getMessage() {
        return "Ошибка 401 - Не авторизован";
    }
}
