/*
 * Builds a RedBadResult on the application context and feeds it a lottery id, two counts and two
 * winners. It checks the texts of the first two child views, that the button passes the lottery id
 * to the listener, and that stop hides the view.
 */
package com.tortavo.classcommonlib.ui.redbad;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RedBadResultTest {

    private long stopped;

    @Test
    public void theTeacherSeesWinnersAndStopsTheLottery() {
        RedBadResult view = new RedBadResult(RuntimeEnvironment.getApplication(), null);
        view.setOnRedBadResultListener(new RedBadResult.OnRedBadResultListener() {
            @Override
            public void stopClick(long lotteryId) {
                stopped = lotteryId;
            }
        });
        // The counts 5 and 2 are shown as 2/5, and the winners' names are joined with 、.
        view.setData(77L, 5, 2, Arrays.asList(new LotteryUserBean(1, "Ann"), new LotteryUserBean(2, "Bo")));

        assertEquals("已领取 2/5", ((TextView) view.getChildAt(0)).getText().toString());
        assertEquals("Ann、Bo", ((TextView) view.getChildAt(1)).getText().toString());
        ((Button) view.getChildAt(2)).performClick();
        // The listener receives the id given to setData.
        assertEquals(77L, stopped);

        view.stop();
        // stop sets GONE rather than INVISIBLE.
        assertEquals(View.GONE, view.getVisibility());
    }
}
