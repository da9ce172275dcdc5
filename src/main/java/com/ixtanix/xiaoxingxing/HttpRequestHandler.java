/*
 * Callback base whose onFail and onSuccess do nothing; subclasses override the hooks they need.
 */
package com.ixtanix.xiaoxingxing;

public class HttpRequestHandler {
    public void onFail(String errorString) {

    }

    public void onSuccess(Object response) {

    }
}
