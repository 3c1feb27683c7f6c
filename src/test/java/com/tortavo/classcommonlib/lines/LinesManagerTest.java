/*
 * Builds LinesManager instances from JSON parsed by CommonApiUtils and checks selection and
 * rotation. Media lines give rtmp push and pull URLs from the selected line. A key saved in
 * XYPreference selects a line only when a line has that key. Server lines cycle back to the first
 * after the last. A replacing shorter list restarts at its first entry.
 */
package com.tortavo.classcommonlib.lines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.api.CommonApiUtils;
import com.tortavo.classcommonlib.utils.storage.XYPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LinesManagerTest {

    /**
     * Line a has a push address and default false, and line b has no push address and default
     * true.
     */
    private LinesManager mediaLines() {
        List<Line> lines = CommonApiUtils.formatMediaLinesServer("{\"mediaLine\":["
                + "{\"key\":\"a\",\"title\":\"Line A\",\"pullUrl\":\"pull.a\",\"deskTopPullUrl\":\"desk.a\",\"pushUrl\":\"push.a\",\"default\":false},"
                + "{\"key\":\"b\",\"title\":\"Line B\",\"pullUrl\":\"pull.b\",\"deskTopPullUrl\":\"desk.b\",\"default\":true}]}");
        LinesManager manager = new LinesManager();
        manager.setLineListNoShuffle(lines);
        return manager;
    }

    @Test
    public void switchingTheMediaLineMovesPushAndPullToIt() {
        LinesManager manager = mediaLines();
        assertEquals("rtmp://pull.b/video/s1", manager.getPullStreamBySreamName("s1"));

        manager.setSelectedKey("a");

        assertEquals("rtmp://push.a/video/s1", manager.getPushStream("s1"));
        // For s1_liveRecord the URL is built from deskTopPullUrl rather than pullUrl.
        assertEquals("rtmp://desk.a/video/s1_liveRecord", manager.getPullStreamBySreamName("s1_liveRecord"));
        // Selecting a clears b's flag, so only one line stays selected.
        assertFalse(manager.getLineByKey("b").isSelect());
        // getLinesJsonStr(false) lists the lines under data, each with lineAddr and isSelected,
        // and a comes first here.
        JSONObject first = JSON.parseObject(manager.getLinesJsonStr(false)).getJSONArray("data").getJSONObject(0);
        assertEquals("pull.a", first.getString("lineAddr"));
        assertTrue(first.getBoolean("isSelected"));
    }

    @Test
    public void theSavedLineIsSelectedAndUnknownKeysChangeNothing() {
        // XYPreference is initialised with the application before any saved key is written or
        // read.
        XYPreference.init(RuntimeEnvironment.getApplication());
        LinesManager manager = mediaLines();

        XYPreference.setSelectMediaLine("gone");
        // A saved key that matches no line leaves the default line b selected.
        manager.setCacheSelected();
        assertEquals("b", manager.getSelectLine().getKey());

        XYPreference.setSelectMediaLine("a");
        // A matching saved key moves the selection to a and clears b.
        manager.setCacheSelected();
        assertEquals("a", manager.getSelectLine().getKey());
        assertFalse(manager.getLineByKey("b").isSelect());
    }

    @Test
    public void serverLinesRotateAndWrapAround() {
        LinesManager manager = new LinesManager();
        // An empty manager returns null here rather than throwing.
        assertNull(manager.getSerLine());
        // formatServer joins ip and port into the address, and formatChatServer keeps addr as
        // given.
        List<Line> lines = CommonApiUtils.formatServer("{\"serverlist\":[{\"id\":1,\"ip\":\"10.0.0.1\",\"port\":2982}]}");
        lines.addAll(CommonApiUtils.formatChatServer("{\"serverlist\":[{\"id\":2,\"addr\":\"chat.example:443/ws\"}]}"));
        manager.setLineListNoShuffle(lines);

        assertEquals("10.0.0.1:2982", manager.getSerLine().getAddress());
        assertEquals("chat.example:443/ws", manager.getNextLine().getAddress());
        // The second call passes the last line and wraps back to the first, whose port is 2982.
        assertEquals(2982, manager.getNextLine().getPort());
    }

    @Test
    public void aShorterNewListStartsAtItsFirstLine() {
        LinesManager manager = new LinesManager();
        manager.setLineListNoShuffle(CommonApiUtils.formatServer("{\"serverlist\":[{\"id\":1,\"ip\":\"a\",\"port\":1},{\"id\":2,\"ip\":\"b\",\"port\":2}]}"));
        // Moves the current index to the second line, b, before the list is replaced.
        manager.getNextLine();
        // The old index 1 would be past the end of a one-line list, so the current line becomes c,
        // the new list's first.
        manager.setLineList(CommonApiUtils.formatServer("{\"serverlist\":[{\"id\":3,\"ip\":\"c\",\"port\":3}]}"));
        assertEquals("c", manager.getSerLine().getIp());
    }
}
