/*
 * Pulls one query value out of a URL.
 */
package com.fenratix.delivery.util;

public class UrlParamUtil {

    /** The value of key in the query of url (key=value pairs after "?", split at "&"); null when absent. */
    public static String getParam(String url, String key) {
        // Without '?', indexOf gives -1 and substring(0) parses the whole url, so "x=1" alone
        // still finds x. For example, "a?x=1&y=2" with key y gives "2". Values are returned
        // undecoded.
        int start = url.indexOf('?');
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }
}
