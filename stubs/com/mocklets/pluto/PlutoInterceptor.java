// Stand-in for com.mocklets.pluto.PlutoInterceptor (Pluto debug-tools library, not served by any
// registry here): an OkHttp interceptor that records nothing and only proceeds with the request.
package com.mocklets.pluto;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class PlutoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
