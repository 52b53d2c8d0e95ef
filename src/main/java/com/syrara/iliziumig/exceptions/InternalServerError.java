/*
 * Wraps the retrofit Response of an HTTP 500 reply and reports a fixed Russian user-facing text
 * from getMessage.
 */
package com.syrara.iliziumig.exceptions;

import retrofit2.Response;

/**
 * Exception for basic internal server error code 500
 */
public class InternalServerError extends BasicNetException {
    public InternalServerError(Response response) {
        super(response);
    }

    @Override
    public String getMessage() {
        return "Ошибка 500 - Внутренняя ошибка сервера";
    }
}
