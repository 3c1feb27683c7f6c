/*
 * Collects the URL, the parameters and the three callbacks, then hands all of them to a new
 * RestClient.
 */
package com.tortavo.classcommonlib.net;

import com.tortavo.classcommonlib.net.calback.IError;
import com.tortavo.classcommonlib.net.calback.IFailure;
import com.tortavo.classcommonlib.net.calback.ISuccess;

import java.util.HashMap;

public final class RestClientBuilder {
    private String mUrl;
    /**
     * Passed to the built RestClient without copying; a repeated key keeps the last value put.
     */
    private final HashMap<String, Object> PARAMS = new HashMap<>();
    private ISuccess mSuccess;
    private IError mError;
    private IFailure mFailure;

    /**
     * Package-private; callers get one through RestClient.builder().
     */
    RestClientBuilder() {
    }

    public final RestClientBuilder url(String url) {
        this.mUrl = url;
        return this;
    }

    public final RestClientBuilder params(String key, Object value) {
        PARAMS.put(key, value);
        return this;
    }

    public final RestClientBuilder success(ISuccess success) {
        this.mSuccess = success;
        return this;
    }

    public final RestClientBuilder error(IError error) {
        this.mError = error;
        return this;
    }

    public final RestClientBuilder failure(IFailure failure) {
        this.mFailure = failure;
        return this;
    }

    public final RestClient build() {
        // Fields never set stay null; nothing checks that url was given before building.
        return new RestClient(mUrl, PARAMS, mSuccess, mError, mFailure);
    }
}
