/*
 * Holds the base URL used for fetching version configuration.
 */
package com.xy.updaterapplib;

public class UpdateConfig {

    public static final String VERSION_CONFIG_URL = "https://config.example/android/";


}
