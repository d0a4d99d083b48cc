/*
 * Two static text transforms, URL-safe Base64 and MD5 in hex. Both encode the text as UTF-8 first
 * and turn the checked exceptions into IllegalStateException.
 */
package com.fenratix.delivery.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {

    /** URL-safe Base64 of the UTF-8 text (no padding, no line breaks), for ids in share links. */
    public static String encrypt(String text) {
        try {
            // The result can be decoded back with the same flags. For example, "ab" gives "YWI"
            // instead of "YWI=", and '-' and '_' stand in for '+' and '/'.
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, and %032x pads the hex back to 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
