/*
 * Holds a Retrofit response and reports it with a fixed Russian "422 unprocessable entity"
 * message, without reading the response's code.
 */
package com.syrara.iliziumig.exceptions;

import retrofit2.Response;

/**
 * Exception for basic unprocessable entity code 422
 */
public class UnprocessableEntityException extends BasicNetException {
    public UnprocessableEntityException(Response response) {
        super(response);
    }

    @Override
    public String getMessage() {
        return "Ошибка 422 - Некорректный объект";
    }
}
