/*
 * Drives a CommonClassBoardSDKView in a Robolectric FragmentActivity and checks what it paints.
 * Remote shapes are fed through onDrawShape, pumped through the main looper, and then the current
 * page's DrawView is drawn onto a fresh bitmap. The ShadowCanvas records every draw call, and the
 * tests count and inspect those calls. setUp turns on replay mode, records each requestShape, adds
 * the two-page document doc1 and shows page 0001. The tests also touch the page to draw and select
 * strokes, check that a locally kept cloud note is not uploaded, and check that a replay asks for
 * each page's shapes once.
 */
package com.tortavo.classboardsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.tortavo.classboardsdk.api.ApiDataCache;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.utils.storage.XYPreference;
import com.tortavo.classwhiteboardview.R;
import com.tortavo.classwhiteboardview.doodle.view.DrawView;
import com.tortavo.classwhiteboardview.whiteboard.WhiteBoardView;
import com.tortavo.classwhiteboardview.whiteboard.data.PublicData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CommonClassBoardSDKViewTest {
    /**
     * The board is 600 by 800 px in the activity, and its page is 600 px wide for 1200 board
     * units, a scale of 0.5.
     */
    private CommonClassBoardSDKView board;
    /**
     * Each requestShape is stored as "docId pageId"; setUp's showing of 0001 already adds one
     * entry.
     */
    private final List<String> requested = new ArrayList<>();

    @Before
    public void setUp() {
        // PublicData.isShowCloudNote is static, so setting it here applies to every test in this
        // class and to later code reading it.
        PublicData.isShowCloudNote = true;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        board = new CommonClassBoardSDKView(activity, null);
        activity.setContentView(board, new ViewGroup.LayoutParams(600, 800));
        board.setWbVod(true);
        board.setOnPlayDataCommonClassBoardSDKView(new CommonClassBoardSDKView.OnPlayDataCommonClassBoardSDKView() {
            @Override
            public void requestShape(String docId, String pId) {
                requested.add(docId + " " + pId);
            }
        });
        board.addDocument("doc1", "lesson", "/none/doc1_xxxx.png", "2", null, null);
        board.onShowBoardPage("doc1", "0001");
        pump();
    }

    /**
     * Runs 20 rounds of 50 ms of main-looper time with a 5 ms real sleep between rounds. The sleep
     * gives background work time to post results back before the next round runs them, and the
     * rounds total 1 second of looper time.
     */
    private static void pump() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private DrawView page() {
        // The board's first child is the WhiteBoardView. docImage inside its current page view is
        // the DrawView the shapes are painted on.
        return ((WhiteBoardView) board.getChildAt(0)).getCurShowView().findViewById(R.id.docImage);
    }

    private ShadowCanvas drawPage() {
        DrawView page = page();
        // Draws the page at its laid-out size onto a new bitmap, so the ShadowCanvas holds only
        // this one draw pass.
        Canvas canvas = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));
        page.draw(canvas);
        return shadowOf(canvas);
    }

    private static String shape(int id, int type, String data) {
        // Every shape gets the id "9#1#<id>#pc" and the box x 100, y 100, w 300, h 200 in board
        // units. done is 1, so the shape arrives finished, and its type and data are supplied by
        // the caller.
        return "{\"user\":\"T\",\"id\":\"9#1#" + id + "#pc\",\"layer\":1,\"event\":1,\"x\":100,\"y\":100,\"w\":300,\"h\":200,"
                + "\"done\":1,\"type\":" + type + ",\"data\":" + data + "}";
    }

    /** Each kind of remote shape lands on its page and is painted there in its colour. */
    @Test
    public void remoteShapesArePaintedOnTheirPage() {
        String pen = "{\"color\":7,\"thick\":3,\"states\":2,\"points\":[{\"i\":1,\"x\":0,\"y\":0},{\"i\":2,\"x\":0.5,\"y\":1},{\"i\":3,\"x\":1,\"y\":0}]}";
        board.onDrawShape("doc1", "0001", 0, shape(1, 3, pen));
        board.onDrawShape("doc1", "0001", 0, shape(2, 1, "{\"color\":1,\"thick\":3,\"x1\":0,\"y1\":0,\"x2\":1,\"y2\":1}"));
        board.onDrawShape("doc1", "0001", 0, shape(3, 4, "{\"color\":1,\"thick\":3,\"x1\":0,\"y1\":1,\"x2\":1,\"y2\":0}"));
        board.onDrawShape("doc1", "0001", 0, shape(4, 2, "{\"color\":4,\"thick\":3}"));
        board.onDrawShape("doc1", "0001", 0, shape(5, 5, "{\"color\":6,\"thick\":3,\"x1\":0.5,\"y1\":0.5,\"r\":0}"));
        board.onDrawShape("doc1", "0001", 0, shape(6, 6, "{\"text\":\"<FONT SIZE=\\\"24\\\" COLOR=\\\"#0097F0\\\"><P>hello</P></FONT>\"}"));
        board.onDrawShape("doc1", "0001", 0, shape(8, 7, "{\"lock\":0,\"url\":\"src/main/res/drawable/bk1.png\"}"));
        // This rectangle goes to page 0002, so it must not be painted on 0001. That is why only
        // one rectangle is counted below.
        board.onDrawShape("doc1", "0002", 0, shape(7, 2, "{\"color\":4,\"thick\":3}"));
        board.onDrawShape("doc1", "0001", 3, "{\"type\":3,\"x\":600,\"y\":400}");
        pump();

        ShadowCanvas canvas = drawPage();
        assertEquals(1, canvas.getPathPaintHistoryCount());
        assertEquals(0xFF0097F0, canvas.getDrawnPathPaint(0).getColor());
        assertEquals(1 + 3, canvas.getLinePaintHistoryCount());
        assertEquals(1, canvas.getRectPaintHistoryCount());
        assertEquals(0xFFFD2C0A, canvas.getDrawnRect(0).paint.getColor());
        // the page is 600 px for 1200 board units
        assertEquals(50, canvas.getDrawnRect(0).left, 0.01);
        // The right edge is (100 + 300) * 0.5 = 200 px.
        assertEquals(200, canvas.getDrawnRect(0).right, 0.01);
        assertEquals(1, canvas.getOvalPaintHistoryCount());
        assertEquals(1, canvas.getTextHistoryCount());
        assertEquals("hello", canvas.getDrawnTextEvent(0).text);
        assertTrue(canvas.getDescription(), canvas.getDescription().contains("Bitmap for file:src/main/res/drawable/bk1.png"));
        // the laser pointer: halo and dot at the board point (600, 400)
        assertEquals(2, canvas.getCirclePaintHistoryCount());
        // Circle 1 is the dot; 600 * 0.5 = 300 and 400 * 0.5 = 200 px.
        assertEquals(300, canvas.getDrawnCircle(1).centerX, 0.01);
        assertEquals(200, canvas.getDrawnCircle(1).centerY, 0.5);
    }

    /** A stroke drawn live arrives as start, points and end; a delete takes it off again. */
    @Test
    public void liveStrokeIsBuiltFromPointsAndDeleted() {
        // The stroke is sent unfinished (done 0) with both ends at (100, 100). The type 11 message
        // that follows adds the point (300, 200).
        board.onDrawShape("doc1", "0001", 0, "{\"user\":\"T\",\"id\":\"9#1#8#pc\",\"layer\":1,\"event\":1,\"x\":0,\"y\":0,\"w\":1200,\"h\":1697,"
                + "\"done\":0,\"type\":1,\"data\":{\"color\":1,\"thick\":3,\"x1\":100,\"y1\":100,\"x2\":100,\"y2\":100}}");
        board.onDrawShape("doc1", "0001", 1, "{\"id\":\"9#1#8#pc\",\"type\":11,\"x\":300,\"y\":200}");
        pump();
        ShadowCanvas drawing = drawPage();
        assertEquals(1, drawing.getLinePaintHistoryCount());
        // The new point at x 300 board units ends the line at 150 px.
        assertEquals(150, drawing.getDrawnLine(0).stopX, 0.01);

        // A type 12 message gives the stroke its box of 200 by 100 at (100, 100). The type 101 end
        // message then places it at x 500.
        board.onDrawShape("doc1", "0001", 1, "{\"id\":\"9#1#8#pc\",\"type\":12,\"x\":100,\"y\":100,\"w\":200,\"h\":100}");
        board.onDrawShape("doc1", "0001", 2, "{\"id\":\"9#1#8#pc\",\"type\":101,\"x\":500,\"y\":100}");
        pump();
        ShadowCanvas done = drawPage();
        // The finished line starts at 500 * 0.5 = 250 px and, being 200 board units wide, ends at
        // (500 + 200) * 0.5 = 350 px.
        assertEquals(250, done.getDrawnLine(0).startX, 0.01);
        assertEquals(350, done.getDrawnLine(0).stopX, 0.01);

        // Event 2 on the same id removes the stroke, so no line is painted afterwards.
        board.onDrawShape("doc1", "0001", 0, "{\"user\":\"tester\",\"id\":\"9#1#8#pc\",\"layer\":1,\"event\":2,\"x\":500,\"y\":100,\"w\":400,\"h\":100,"
                + "\"done\":1,\"type\":1,\"data\":{\"color\":1,\"thick\":3,\"x1\":0,\"y1\":0,\"x2\":1,\"y2\":1}}");
        pump();
        assertEquals(0, drawPage().getLinePaintHistoryCount());
    }

    /** The user's finger across the page in view, from (x0, y0) to (x1, y1) in view pixels; a tap when they are equal. */
    private void touch(float x0, float y0, float x1, float y1) {
        // The gesture times run 20, 40 and 60 ms after the down event, from the same uptime clock
        // that MotionEvent.obtain uses.
        long t = SystemClock.uptimeMillis();
        page().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        if (x0 != x1 || y0 != y1) {
            // A drag gets two moves, one to the midpoint and one to the end; a tap has none.
            page().dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
            page().dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x1, y1, 0));
        }
        page().dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        pump();
    }

    /** A document that AddDoc adds by its values' names has a page per size given, and shows each at its size. */
    @Test
    public void addDocShowsTheDocumentAtItsPageSizes() {
        // The last two arguments are comma lists with one value per page, so "1600,1600" and
        // "800,800" make two pages.
        board.addDoc("doc2", "static", "sheet.pdf", "/none/doc2_xxxx.png", "", "", "1600,1600", "800,800");
        // onPageToXBC switches the view to doc2 by its type and file name.
        board.onPageToXBC("doc2", "static", "sheet.pdf");
        pump();
        assertEquals("2", ((WhiteBoardView) board.getChildAt(0)).getPptMap().get("doc2").getPageCount());
        assertEquals(600, page().getWidth());
        // At 600 px wide, a 1600 by 800 page shows 600 * 800 / 1600 = 300 px tall.
        assertEquals(300, page().getHeight());
    }

    /** The user's stroke selected in select mode is no longer selected once the user leaves that mode: delete takes nothing. */
    @Test
    public void leavingSelectModeDropsTheSelection() {
        // Lets the user draw; the drag that follows leaves one stroke, painted as a path.
        board.WbNotifyUserInteractiveRq(true);
        touch(100, 100, 300, 200);
        board.onDragBtnCilck(true);
        // The tap at (150, 150) inside the stroke's area selects it while drag mode is on.
        touch(150, 150, 150, 150);
        board.onDragBtnCilck(false);
        // Delete runs after drag mode is turned off, so the stroke's path must still be painted.
        board.onDeleBtnClick();
        pump();
        assertEquals(1, drawPage().getPathPaintHistoryCount());

        board.onDragBtnCilck(true);
        touch(150, 150, 150, 150);
        // Here the selection is still live, so the delete removes the stroke.
        board.onDeleBtnClick();
        pump();
        assertEquals(0, drawPage().getPathPaintHistoryCount());
    }

    /**
     * A cloud note the user keeps on this device (isUploadCloudNote false) stays on the page and is
     * not uploaded: the release finds no page to upload and only beats.
     */
    @Test
    public void cloudNoteKeptLocalIsNotUploaded() throws Exception {
        // This server's "/note/hb" route records each beat and answers with code 0.
        ApiServer api = new ApiServer(0, ApiServer.CLASS_DATA);
        final List<String> beats = new CopyOnWriteArrayList<>();
        api.route("/note/hb", r -> {
            beats.add(r.path);
            JSONObject ok = new JSONObject();
            ok.put("code", 0);
            r.json(ok);
        });
        try {
            System.setProperty("qxc.server", api.baseUrl());
            Api.updateUrlEnv(1);
            // Api.release and ApiDataCache.clean clear state other tests may have left behind, so
            // the new server address and token take effect.
            Api.release();
            ApiDataCache.clean();
            XYPreference.init(RuntimeEnvironment.getApplication());
            QXCClassBoardParams params = new QXCClassBoardParams();
            params.params = "k|0|1|7|g1|42|1";
            params.name = "Bea";
            board.initParams(params);
            board.initCloudNote(true);
            // setShapeCacheType changes static state, which the finally block resets to 0 so it
            // cannot carry into later tests.
            board.setShapeCacheType(CommonClassBoardSDKView.SHAPE_CACHE_TYPE_CLOUD);
            board.WbNotifyUserInteractiveRq(true);
            touch(100, 100, 300, 200);
            assertEquals(1, drawPage().getPathPaintHistoryCount());

            // Releasing the board sends its report. The loop below waits up to 10 seconds for the
            // first beat, and exactly one beat is expected.
            board.destory();
            long end = System.currentTimeMillis() + 10000;
            while (beats.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, beats.size());
        } finally {
            PublicData.curShapeOPType = 0;
            api.stop();
        }
    }

    /** In a replay the shapes of a page are asked for once, when the page first comes into view. */
    @Test
    public void replayAsksForEachPageShapesOnce() {
        // 0001 was already shown in setUp. Showing 0002 and then 0001 again must add a request
        // only for 0002.
        board.onShowBoardPage("doc1", "0002");
        board.onShowBoardPage("doc1", "0001");
        pump();
        assertEquals(1, requested.stream().filter("doc1 0001"::equals).count());
        assertEquals(1, requested.stream().filter("doc1 0002"::equals).count());
    }
}
