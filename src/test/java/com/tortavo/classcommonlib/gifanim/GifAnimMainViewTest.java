/*
 * Checks that GifAnimMainView, used as an activity's content, shows the items of a loaded
 * animation in one child container, removes that container once the animation has run, and ends an
 * unknown name at once. Robolectric's main looper is paused, so idleFor runs the four-second waits
 * instantly.
 */
package com.tortavo.classcommonlib.gifanim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GifAnimMainViewTest {

    private GifAnimMainView mainView;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mainView = new GifAnimMainView(activity);
        activity.setContentView(mainView);
    }

    private void idleFor(int seconds) {
        // Runs every main-looper task due within the span by advancing the paused clock instead of
        // sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aChatAnimationPlaysItsItemsAlongTheirPathsThenLeaves() {
        mainView.loadAnim("flower");
        // The flower animation's container holds three item views.
        assertEquals(3, ((ViewGroup) mainView.getChildAt(0)).getChildCount());
        // Loading a second animation while one is shown still leaves a single child on the view.
        mainView.loadAnim("lihua");
        assertEquals(1, mainView.getChildCount());
        idleFor(4);
        assertEquals(0, mainView.getChildCount());

        mainView.loadAnim("lihua");
        // A fresh load after the view has emptied shows three item views again.
        assertEquals(3, ((ViewGroup) mainView.getChildAt(0)).getChildCount());
        idleFor(4);
        assertEquals(0, mainView.getChildCount());

        // an unknown animation ends at once
        mainView.loadAnim("nothing");
        // No child is added, so nothing needs time to run.
        assertEquals(0, mainView.getChildCount());
    }
}
