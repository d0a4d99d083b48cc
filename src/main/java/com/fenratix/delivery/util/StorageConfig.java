/*
 * Static holder for the app's file root; it stays null until startup assigns it.
 */
package com.fenratix.delivery.util;

/** Where the app writes its files; set by DeliveryApplication.onCreate (null before). */
public class StorageConfig {
    public static String rootPath;
}
