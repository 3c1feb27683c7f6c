/*
 * Checks that LiveCallbackGlobal forwards events to the callback of the most recently created
 * QXCPlayParamsBuilder. The first builder registers a recording callback, which gets the click
 * event with the same PlayItem object. Creating a second builder with no callback stops the next
 * event from reaching the first callback.
 */
package com.tortavo.classcommonlib.GloadData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tortavo.xyandroidplayskd.QXCPlayParamsBuilder;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LiveCallbackGlobalTest {

    @Test
    public void replayEventsReachTheCallbackOfTheLatestBuilderOnly() {
        final List<Object> events = new ArrayList<>();
        new QXCPlayParamsBuilder().addCallback(new LiveCallback() {
            @Override
            public void callback(int type, LiveCallbackData data) {
                events.add(type);
                events.add(data.getPlayItem());
            }
        });
        PlayItem item = new PlayItem(false, "l1", "", "t", "n", "", false);
        LiveCallbackData data = new LiveCallbackData();
        data.setPlayItem(item);

        LiveCallbackGlobal.getInstance().call(LiveCallbackType.TYPE_PLAY_CLICK, data);
        new QXCPlayParamsBuilder();
        LiveCallbackGlobal.getInstance().call(LiveCallbackType.TYPE_PLAY_ENT, data);

        // Two entries: the type and item of the click event only.
        assertEquals(2, events.size());
        assertEquals(LiveCallbackType.TYPE_PLAY_CLICK, events.get(0));
        assertSame(item, events.get(1));
    }
}
