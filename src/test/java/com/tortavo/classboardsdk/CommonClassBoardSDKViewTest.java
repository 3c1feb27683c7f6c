package com.tortavo.classboardsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.tortavo.classwhiteboardview.R;
import com.tortavo.classwhiteboardview.doodle.view.DrawView;
import com.tortavo.classwhiteboardview.whiteboard.WhiteBoardView;
import com.tortavo.classwhiteboardview.whiteboard.data.PublicData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonClassBoardSDKViewTest {
    private CommonClassBoardSDKView board;
    private final List<String> requested = new ArrayList<>();

    @Before
    public void setUp() {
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
        board.addDoc("doc1", "2", "/none/doc1_xxxx.png", "static", "", "png", "lesson", "0");
        board.onPageToXBC("doc1", "0001", "");
        pump();
    }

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

    private ShadowCanvas drawPage() {
        WhiteBoardView whiteBoard = (WhiteBoardView) board.getChildAt(0);
        DrawView page = whiteBoard.getCurShowView().findViewById(R.id.docImage);
        Canvas canvas = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));
        page.draw(canvas);
        return shadowOf(canvas);
    }

    private static String shape(int id, int type, String data) {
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
        assertEquals(200, canvas.getDrawnRect(0).right, 0.01);
        assertEquals(1, canvas.getOvalPaintHistoryCount());
        assertEquals(1, canvas.getTextHistoryCount());
        assertEquals("hello", canvas.getDrawnTextEvent(0).text);
        assertTrue(canvas.getDescription(), canvas.getDescription().contains("Bitmap for file:src/main/res/drawable/bk1.png"));
        // the laser pointer: halo and dot at the board point (600, 400)
        assertEquals(2, canvas.getCirclePaintHistoryCount());
        assertEquals(300, canvas.getDrawnCircle(1).centerX, 0.01);
        assertEquals(200, canvas.getDrawnCircle(1).centerY, 0.5);
    }

    /** A stroke drawn live arrives as start, points and end; a delete takes it off again. */
    @Test
    public void liveStrokeIsBuiltFromPointsAndDeleted() {
        board.onDrawShape("doc1", "0001", 0, "{\"user\":\"T\",\"id\":\"9#1#8#pc\",\"layer\":1,\"event\":1,\"x\":0,\"y\":0,\"w\":1200,\"h\":1697,"
                + "\"done\":0,\"type\":1,\"data\":{\"color\":1,\"thick\":3,\"x1\":100,\"y1\":100,\"x2\":100,\"y2\":100}}");
        board.onDrawShape("doc1", "0001", 1, "{\"id\":\"9#1#8#pc\",\"type\":11,\"x\":300,\"y\":200}");
        pump();
        ShadowCanvas drawing = drawPage();
        assertEquals(1, drawing.getLinePaintHistoryCount());
        assertEquals(150, drawing.getDrawnLine(0).stopX, 0.01);

        board.onDrawShape("doc1", "0001", 1, "{\"id\":\"9#1#8#pc\",\"type\":12,\"x\":100,\"y\":100,\"w\":200,\"h\":100}");
        board.onDrawShape("doc1", "0001", 2, "{\"id\":\"9#1#8#pc\",\"type\":101,\"x\":500,\"y\":100}");
        pump();
        ShadowCanvas done = drawPage();
        assertEquals(250, done.getDrawnLine(0).startX, 0.01);
        assertEquals(350, done.getDrawnLine(0).stopX, 0.01);

        board.onDrawShape("doc1", "0001", 0, "{\"user\":\"tester\",\"id\":\"9#1#8#pc\",\"layer\":1,\"event\":2,\"x\":500,\"y\":100,\"w\":400,\"h\":100,"
                + "\"done\":1,\"type\":1,\"data\":{\"color\":1,\"thick\":3,\"x1\":0,\"y1\":0,\"x2\":1,\"y2\":1}}");
        pump();
        assertEquals(0, drawPage().getLinePaintHistoryCount());
    }

    /** In a replay the shapes of a page are asked for once, when the page first comes into view. */
    @Test
    public void replayAsksForEachPageShapesOnce() {
        board.onPageToXBC("doc1", "0002", "");
        board.onPageToXBC("doc1", "0001", "");
        pump();
        assertEquals(1, requested.stream().filter("doc1 0001"::equals).count());
        assertEquals(1, requested.stream().filter("doc1 0002"::equals).count());
    }
}
