package com.ixtanix.xiaoxingxing;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryIntercepter implements Interceptor {
    public int maxRetryCount ;

    /**
     * The count is reset at the start of each request, so maxRetryCount caps the retries of each
     * request.
     */
    private int count = 0;

    public RetryIntercepter(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        count = 0;
        return retry(chain);
    }

    public Response retry(Chain chain) throws IOException {
        Request request = chain.request();

        Response response = null;
        try {
            response = chain.proceed(request);
            while (!response.isSuccessful() && count < maxRetryCount) {
                count++;
                response.close();
                response = retry(chain);
            }
        } catch (Exception e) {
            // With no retry left, the last error goes on to the caller.
            if (count >= maxRetryCount) throw e;
            while (response == null && count < maxRetryCount){
                 count++;
                 response = retry(chain);
            }
        }

        return response;
    }
}
