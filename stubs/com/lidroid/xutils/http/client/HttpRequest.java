/*
 * Stand-in for xUtils 2's HttpRequest (not served here): the request methods.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    /**
     * Only GET and POST here; xUtils 2 also has PUT, DELETE and others.
     */
    public enum HttpMethod {
        GET, POST
    }
}
