// Stand-in for the xUtils 2 library (not served): request methods.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        /**
         * Only GET and POST here; xUtils also defines PUT, DELETE and others.
         */
        GET, POST
    }
}
