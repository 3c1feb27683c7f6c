/*
 * Checks ToolUtils' URL helpers. The suffix comes from the last path segment, in lower case and
 * without the query. The flv-to-m3u8 rewrite keeps the query and leaves other URLs unchanged.
 */
package com.tortavo.classcommonlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ToolUtilsTest {

    @Test
    public void urlKindsAreToldBySuffixWhateverTheQuery() {
        assertEquals("mp4", ToolUtils.getFileSuffix("http://h/a.b/1.MP4?v=2"));
        // The dot in the earlier segment a.b does not count, so a last segment with no dot gives
        // an empty suffix.
        assertEquals("", ToolUtils.getFileSuffix("http://h/a.b/stream"));
        assertTrue(ToolUtils.isM3u8("http://h/live/s.m3u8?token=1"));
        assertTrue(ToolUtils.isDocPng("http://h/doc/0003.png?v=abc"));
        // png in the query does not make a json file a doc png.
        assertFalse(ToolUtils.isDocPng("http://h/doc/size.json?v=png"));
        assertTrue(ToolUtils.isMedia("song.mp3"));
        assertFalse(ToolUtils.isMedia("lesson.pptx"));
    }

    @Test
    public void recordedFlvStreamsReplayFromTheirM3u8() {
        assertEquals("http://h/live/s.m3u8?t=1", ToolUtils.getToM3u8Url("http://h/live/s.flv?t=1"));
        assertEquals("http://h/v/1.mp4", ToolUtils.getToM3u8Url("http://h/v/1.mp4"));
    }
}
