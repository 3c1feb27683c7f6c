package com.tortavo.classcommonlib.utils.json;

public class JsonUtils {

    /**
     * The play mode of a replay whose mode is unknown: video only, in the form PlayModeUtils.parse
     * reads.
     */
    public static String createDefaultPlayModel() {
        return "{\"default\":\"video\",\"mode\":[\"video\"]}";
    }
}
