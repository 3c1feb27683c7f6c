/*
 * Runs WhiteBoardView under Robolectric with a three-page document and checks touch drawing, page
 * reporting in scroll mode and page turning in paged mode. setUp puts the static PublicData
 * drawing flags into a known state and builds a fresh activity. board then sets the view type,
 * lays the board out at 600 by 800, adds the document and records page callbacks into pages.
 * Layout and page changes run as main-looper work, so each action is followed by pump before its
 * effects are checked.
 */
package com.tortavo.classwhiteboardview.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classboardsdk.format.DataFormToJsonUtils;
import com.tortavo.classwhiteboardview.R;
import com.tortavo.classwhiteboardview.doodle.core.DrawPointListener;
import com.tortavo.classwhiteboardview.doodle.module.BaseLineInfo;
import com.tortavo.classwhiteboardview.doodle.module.DrawType;
import com.tortavo.classwhiteboardview.doodle.module.PostPointInfo;
import com.tortavo.classwhiteboardview.doodle.module.TextInfo;
import com.tortavo.classwhiteboardview.doodle.view.DrawView;
import com.tortavo.classwhiteboardview.whiteboard.core.OnPagerSelectListener;
import com.tortavo.classwhiteboardview.whiteboard.data.PublicData;
import com.tortavo.classwhiteboardview.whiteboard.module.DocumentModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhiteBoardViewTest {
    private FragmentActivity activity;
    /**
     * Everything the DrawPointListener receives, in order: a BaseLineInfo at the start, then a
     * PostPointInfo for each move and for the end.
     */
    private final List<Object> drawn = new ArrayList<>();
    /**
     * Page callbacks as text, "bind docId pageId" for onPageSelect and "view docId pageId" for
     * onScrollPageSelect, so a test can check the last element for the latest report.
     */
    private final List<String> pages = new ArrayList<>();

    @Before
    public void setUp() {
        // Hand-write mode with touch on the draw view allowed, so the touches in the stroke test
        // become a pen line.
        PublicData.drawType = DrawType.HAND_WRITE;
        PublicData.isCanEdit = false;
        PublicData.isCanTouchDrawView = true;
        PublicData.FORCE_DRAW_TYPE = 0;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private WhiteBoardView board(int viewType) {
        WhiteBoardView board = new WhiteBoardView(activity);
        board.setViewType(viewType);
        // The fixed 600 by 800 size gives the page the 600-pixel width that the stroke test checks
        // and scales from.
        activity.setContentView(board, new ViewGroup.LayoutParams(600, 800));
        DocumentModule doc = new DocumentModule();
        doc.setDocID("doc1");
        // The page count is a string, and the tests name the three pages "0001" to "0003".
        doc.setPageCount("3");
        doc.setBKFile("/none/doc1_xxxx.png");
        board.addDocument(doc);
        board.setOnPagerSelectListener(new OnPagerSelectListener() {
            @Override
            public void onPageSelect(String docId, String pageId) {
                pages.add("bind " + docId + " " + pageId);
            }

            @Override
            public void onScrollPageSelect(String docId, String pageId) {
                pages.add("view " + docId + " " + pageId);
            }
        });
        return board;
    }

    private static void pump() {
        // Twenty steps of 50 ms advance the main looper's clock by one second in all, running the
        // tasks due at each step.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** A finger stroke on a page goes out as start, points and end, and its shape as pen JSON. */
    @Test
    public void strokeByTouchReachesListenerAndJson() {
        WhiteBoardView board = board(WhiteBoardView.VIEWTYPE_SCROLLVIEW);
        board.setDrawPointListener(new DrawPointListener() {
            public void drawPointStart(BaseLineInfo line) { drawn.add(line); }
            public void drawPoint(PostPointInfo p) { drawn.add(p); }
            public void drawPointEnd(PostPointInfo p) { drawn.add(p); }
            public void moveAndScaling(PostPointInfo p) { }
            public void rotatDegree(int degree) { }
            public void drawText(TextInfo textInfo) { }
        });
        board.showPage("doc1", "0001");
        pump();
        DrawView page = board.getCurShowView().findViewById(R.id.docImage);
        // The page fills the board's 600-pixel width, and the board-unit arithmetic below depends
        // on that.
        assertEquals(600, page.getWidth());

        // All events share one down time and are 20 ms apart: the first is ACTION_DOWN, the last
        // ACTION_UP and the three in between ACTION_MOVE.
        long t = SystemClock.uptimeMillis();
        float[][] path = {{100, 100}, {160, 130}, {220, 170}, {280, 220}, {300, 240}};
        for (int i = 0; i < path.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == path.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, path[i][0], path[i][1], 0));
        }

        // Five events give five listener calls: one start, three moves and one end.
        assertEquals(5, drawn.size());
        BaseLineInfo line = (BaseLineInfo) drawn.get(0);
        assertEquals("doc1", line.getDocId());
        assertEquals("0001", line.getPageid());
        // A move point has type 11 and the end has type 12, and the end carries the same id as the
        // line it finishes.
        assertEquals(11, ((PostPointInfo) drawn.get(1)).getType());
        PostPointInfo end = (PostPointInfo) drawn.get(4);
        assertEquals(12, end.getType());
        assertEquals(line.getId(), end.getId());

        // the page image is 1200 wide in a 600 wide page: board units are twice the pixels
        JSONObject json = JSONObject.parseObject(DataFormToJsonUtils.convertModuleToJson(line));
        // The stroke's JSON has type 3, and done is 1 once the up event has finished the line.
        assertEquals(3, (int) json.getInteger("type"));
        assertEquals(1, (int) json.getInteger("done"));
        JSONArray points = json.getJSONObject("data").getJSONArray("points");
        assertEquals(5, points.size());
        int x = json.getInteger("x"), y = json.getInteger("y"), w = json.getInteger("w"), h = json.getInteger("h");
        // Points are stored relative to the box x, y, w, h, so the board position is x plus the
        // point's x times w. Traced through: the first touch at pixel (100, 100) becomes (200,
        // 200), and the last at (300, 240) becomes (600, 480), each within 1.5.
        assertEquals(200, x + points.getJSONObject(0).getDouble("x") * w, 1.5);
        assertEquals(200, y + points.getJSONObject(0).getDouble("y") * h, 1.5);
        assertEquals(600, x + points.getJSONObject(4).getDouble("x") * w, 1.5);
        assertEquals(480, y + points.getJSONObject(4).getDouble("y") * h, 1.5);

        // Drawing the page into a bitmap must record exactly one path drawn with a paint: the
        // stroke just made.
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 848, Bitmap.Config.ARGB_8888));
        page.draw(canvas);
        assertEquals(1, shadowOf(canvas).getPathPaintHistoryCount());
    }

    /** Scroll mode: the page shown and the page scrolled to by the page button are reported. */
    @Test
    public void scrollModeReportsPagesInView() {
        WhiteBoardView board = board(WhiteBoardView.VIEWTYPE_SCROLLVIEW);
        board.showPage("doc1", "0001");
        pump();
        // showPage reports the page as bound, and its last report is the same page as in view.
        assertTrue(pages.toString(), pages.contains("bind doc1 0001"));
        assertEquals("view doc1 0001", pages.get(pages.size() - 1));

        // The right page button scrolls to the next page, and the newest report is 0002 in view.
        board.findViewById(R.id.wb_page_right_btn).performClick();
        pump();
        assertEquals("view doc1 0002", pages.get(pages.size() - 1));
        board.showPage("doc1", "0003");
        pump();
        assertEquals("view doc1 0003", pages.get(pages.size() - 1));
        // another document at the same page number (the teacher back to the whiteboard)
        board.setWhiteBoardBackTag("bk1");
        board.showPage("doc1", "0001");
        pump();
        board.showPage("0000", "0001");
        pump();
        assertEquals("view 0000 0001", pages.get(pages.size() - 1));
    }

    /** Paged mode: one page at a time, turned by the page button, each page reported. */
    @Test
    public void pagedModeShowsOnePageAndReportsTurns() {
        WhiteBoardView board = board(WhiteBoardView.VIEWTYPE_VIEWPAGER);
        board.showPage("doc1", "0002");
        pump();
        // getPageId gives the page as a number, 2 for "0002".
        assertEquals(2, board.getPageId());
        assertTrue(pages.toString(), pages.contains("view doc1 0002"));
        // In paged mode the shown page has a fragmentRootView inside the board.
        View page = board.findViewById(R.id.fragmentRootView);
        assertNotNull(page);

        board.findViewById(R.id.wb_page_right_btn).performClick();
        pump();
        assertEquals(3, board.getPageId());
        assertEquals("view doc1 0003", pages.get(pages.size() - 1));
        // At the last page, 0003, another click on the right button leaves the page at 3.
        board.findViewById(R.id.wb_page_right_btn).performClick();
        pump();
        assertEquals(3, board.getPageId());
    }
}
