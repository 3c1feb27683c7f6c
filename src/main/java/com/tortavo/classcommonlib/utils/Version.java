/*
 * Holds the library's version string as a single public constant.
 */
package com.tortavo.classcommonlib.utils;

/**
 * @Description: 版本号
 */
public class Version {
    public static final String versionCode = "3.0.3";
}
