package com.tortavo.androiddownloadsdk.core;

import java.util.Map;

public interface OnGetDownloadKey {
    /**
     * @param params appended to the url as k=v&k=v; null starts nothing
     */
    void OnGetDownloadKeyResult(Map<String, String> params);
}
