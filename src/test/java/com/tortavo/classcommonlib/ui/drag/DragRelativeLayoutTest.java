/*
 * Puts a 100×100 DragRelativeLayout in a RelativeLayout screen, limits its drag area to 300 by
 * 400, and feeds it touch events through dispatchTouchEvent. Each listener callback is recorded as
 * a word. A short press counts as a click. A drag reports down, moving and end and moves the view
 * by changing its RelativeLayout margins, which are clamped to the area. Many small moves still
 * add up to a drag.
 */
package com.tortavo.classcommonlib.ui.drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DragRelativeLayoutTest {

    private DragRelativeLayout window;
    private final StringBuilder events = new StringBuilder();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout screen = new RelativeLayout(activity);
        window = new DragRelativeLayout(activity, null);
        window.addView(new View(activity), 100, 100);
        screen.addView(window, new RelativeLayout.LayoutParams(100, 100));
        activity.setContentView(screen);
        // Runs pending looper work, such as the layout pass, before the drag area is set.
        shadowOf(Looper.getMainLooper()).idle();
        // With the window 100 px wide, its left margin can reach at most 300 minus 100, which is
        // 200.
        window.updateCanDranPos(300, 400);
        window.setDragFrameListener(new OnDragViewListener() {
            @Override
            public void onDown() {
                events.append("down ");
            }

            @Override
            public void dragMoving() {
                // Adds moving only once per run of moves, so any number of moves shows as one
                // word.
                if (!events.toString().endsWith("moving ")) events.append("moving ");
            }

            @Override
            public void dragMoveEnd() {
                events.append("end ");
            }

            @Override
            public void onClick() {
                events.append("click ");
            }
        });
    }

    /**
     * Builds an event at the current uptime and gives it to the window directly, without going
     * through the screen.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void aTapIsAClickAndADragMovesTheWindowInsideItsArea() {
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        // A one-pixel move between down and up counts as a tap, so click is reported and
        // isUserDraded stays false.
        touch(MotionEvent.ACTION_UP, 51, 50);
        assertEquals("down click ", events.toString());
        assertFalse(window.isUserDraded());

        events.setLength(0);
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        // A move of 100 and 70 from the down point gives margins 100 and 70.
        touch(MotionEvent.ACTION_MOVE, 150, 120);
        // x 900 would mean a left margin of 850, which is clamped to 200, while the top stays at
        // 70.
        touch(MotionEvent.ACTION_MOVE, 900, 120);
        touch(MotionEvent.ACTION_UP, 900, 120);
        assertEquals("down moving end ", events.toString());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) window.getLayoutParams();
        assertEquals(200, lp.leftMargin);
        assertEquals(70, lp.topMargin);
        assertTrue(window.isUserDraded());
    }

    @Test
    public void aSlowDragStillMovesTheWindow() {
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        // After a first jump to 70.5, nineteen steps of half a pixel end at x 80, 30 px right of
        // the down point, so the steps must add up and not be dropped.
        for (int i = 1; i <= 20; i++) touch(MotionEvent.ACTION_MOVE, 70 + i * 0.5f, 50);
        assertEquals(30, ((RelativeLayout.LayoutParams) window.getLayoutParams()).leftMargin);
    }
}
