/*
 * Stand-in for the outside HTTP client library's request failure, which is not served here.
 */
package com.iss.httpclient.core;

import java.io.IOException;

public class HttpRequestException extends IOException {

    public HttpRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
