package com.tortavo.classcommonlib.utils.playmode;

import static org.junit.Assert.assertEquals;

import com.tortavo.classcommonlib.utils.json.JsonUtils;

import org.junit.Test;

public class PlayModeUtilsTest {

    private String result;

    private String parse(String data) {
        result = null;
        PlayModeUtils.parse(data, new OnPlayModeListener() {
            @Override
            public void onResult(int playMode, boolean isSupportPlayVideo, boolean isSupportPlayData) {
                result = playMode + "," + isSupportPlayVideo + "," + isSupportPlayData;
            }
        });
        return result;
    }

    @Test
    public void defaultAndModeListFillEachOther() {
        // a replay without a cached mode gets the default video model
        assertEquals("0,true,false", parse(JsonUtils.createDefaultPlayModel()));
        assertEquals("1,true,true", parse("{\"default\":\"data\",\"mode\":[\"video\",\"data\"]}"));
        assertEquals("1,false,true", parse("{\"mode\":[\"data\"]}"));
        assertEquals("1,false,true", parse("{\"default\":\"data\"}"));
        // a default missing from the list gives way to the list's first mode
        assertEquals("0,true,false", parse("{\"default\":\"data\",\"mode\":[\"video\"]}"));
        assertEquals("0,true,false", parse(null));
    }
}
