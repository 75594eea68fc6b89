/*
 * Subclasses must supply handleError and handleException. handleResponse is optional and by
 * default returns the response untouched. onResponse ignores its return value, so overriding
 * handleResponse is the only way to act on the body.
 */
package com.app.velvifen.webService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes a successful reply with a body to handleResponse; any other reply goes to handleError,
 * and a failed call to handleException.
 */
public abstract class WebApiCallback implements Callback<ResponseBody> {

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // A 2xx reply with a null body counts as an error, just as any non-2xx code does. No hook
        // ever receives the status code.
        if (response.isSuccessful() && response.body() != null) {
            handleResponse(response);
        } else {
            handleError();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // The Throwable is dropped, so handleException cannot tell one cause of failure from
        // another.
        handleException();
    }

    protected abstract void handleError();

    protected abstract void handleException();

    protected Response<ResponseBody> handleResponse(Response<ResponseBody> response) {
        return response;
    }
}
