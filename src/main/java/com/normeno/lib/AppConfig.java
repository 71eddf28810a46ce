/*
 * Fixed constants for a release build of the library: debugging off, an empty flavor, and the
 * package name, version code and version name set as literals.
 */
package com.normeno.lib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class AppConfig {
    public static final boolean DEBUG = false;
    @Deprecated
    public static final String PACKAGE_NAME = "com.normeno.lib";
    public static final String PACKAGE_NAME_LEGACY = "com.normeno.lib";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 219;
    public static final String VERSION_NAME = "2.1.9+1";
}
