package com.tortavo.classcommonlib.lines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.utils.storage.XYPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LinesManagerTest {

    private LinesManager mediaLines() {
        List<Line> lines = new ArrayList<>(Arrays.asList(
                new Line("a", "Line A", "pull.a", "desk.a", "push.a", "", false),
                new Line("b", "Line B", "pull.b", "desk.b", "push.b", "", true)));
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
        assertEquals("rtmp://desk.a/video/s1_liveRecord", manager.getPullStreamBySreamName("s1_liveRecord"));
        assertFalse(manager.getLineByKey("b").isSelect());
        JSONObject first = JSON.parseObject(manager.getLinesJsonStr(false)).getJSONArray("data").getJSONObject(0);
        assertEquals("pull.a", first.getString("lineAddr"));
        assertTrue(first.getBoolean("isSelected"));
    }

    @Test
    public void theSavedLineIsSelectedAndUnknownKeysChangeNothing() {
        XYPreference.init(RuntimeEnvironment.getApplication());
        LinesManager manager = mediaLines();

        XYPreference.setSelectMediaLine("gone");
        manager.setCacheSelected();
        assertEquals("b", manager.getSelectLine().getKey());

        XYPreference.setSelectMediaLine("a");
        manager.setCacheSelected();
        assertEquals("a", manager.getSelectLine().getKey());
        assertFalse(manager.getLineByKey("b").isSelect());
    }

    @Test
    public void serverLinesRotateAndWrapAround() {
        LinesManager manager = new LinesManager();
        assertNull(manager.getSerLine());
        manager.setLineListNoShuffle(Arrays.asList(new Line(1, "10.0.0.1", 2982), new Line(2, "wss://chat.example/ws", 0)));

        assertEquals("10.0.0.1:2982", manager.getSerLine().getAddress());
        assertEquals("wss://chat.example/ws", manager.getNextLine().getAddress());
        assertEquals(2982, manager.getNextLine().getPort());
    }
}
