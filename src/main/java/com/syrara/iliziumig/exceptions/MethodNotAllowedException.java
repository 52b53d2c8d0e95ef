/*
 * Wraps the retrofit Response of an HTTP 405 reply and reports a fixed Russian user-facing text
 * from getMessage.
 */
package com.syrara.iliziumig.exceptions;

import retrofit2.Response;

/**
 * Exception for basic method not allowed code 405
 */
public class MethodNotAllowedException extends BasicNetException {
    public MethodNotAllowedException(Response response) {
        super(response);
    }

    @Override
    public String getMessage() {
        return "Ошибка 405 - Метод не разрешен";
    }
}
