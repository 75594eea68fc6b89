/*
 * Subclasses WebApiCallback with empty error and exception handlers and a handleResponse that
 * returns the response unchanged.
 */
package com.app.velvifen.webService;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class WebServiceRequest extends WebApiCallback {

    @Override
    protected void handleError() {
    }

    @Override
    protected void handleException() {
    }

    @Override
    protected Response<ResponseBody> handleResponse(Response<ResponseBody> response) {
        return response;
    }
}
