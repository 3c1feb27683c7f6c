/*
 * Drives DocManagerView against a local ApiServer. setUp points Api at the server, attaches the
 * view to a FragmentActivity and registers a listener that writes each pick into a StringBuilder.
 * It then calls setData and loadData. The tests wait for the file list to fill, click a row and
 * then the ok button, and read what the listener received. A document reports its id, name and
 * type, and a video goes to onMediaSelect. Pressing ok with nothing picked still reports, with
 * nulls.
 */
package com.tortavo.classcommonlib.ui.docmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.api.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DocManagerViewTest {

    private ApiServer server;
    private DocManagerView docManagerView;
    private final StringBuilder picked = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, and the property and updateUrlEnv(1) make Api's requests go to
        // this server.
        server = new ApiServer(0, ApiServer.CLASS_DATA);
        System.setProperty("qxc.server", server.baseUrl());
        Api.updateUrlEnv(1);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        docManagerView = new DocManagerView(activity);
        activity.setContentView(docManagerView);
        docManagerView.setOnDocManagerViewListener(new DocManagerView.OnDocManagerViewListener() {
            @Override
            public void onImageSelect(String fileName, String fileUrl, String fileId) {
                picked.append("image ").append(fileName);
            }

            @Override
            public void onMediaSelect(String fileName, String url, int duration, boolean isVideo) {
                // Writes the name, the url and the video flag, and the test expects the url to
                // come back as the bare value clip.
                picked.append("media ").append(fileName).append(' ').append(url).append(' ').append(isVideo);
            }

            @Override
            public void onOkBtnClick(String selectedid, String fileName, String type) {
                picked.append("doc ").append(selectedid).append(' ').append(fileName).append(' ').append(type);
            }
        });
        docManagerView.setData("k|0|1|ua|g1|c42|1");
        // The rows arrive later, and fileList waits for them.
        docManagerView.loadData();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The rows of my drive's list (the tab shown first), once the stand-in has answered. */
    private ViewGroup fileList() throws InterruptedException {
        // Idles the main looper and sleeps briefly in turns until the list has rows or ten seconds
        // pass, so results from other threads can be posted and laid out.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The list is looked up and checked for null on each pass, since it can be absent
            // before loading finishes.
            ViewGroup list = docManagerView.findViewById(R.id.yundoclist_recyclerView);
            if (list != null && list.getChildCount() > 0) {
                return list;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no file list");
    }

    /**
     * Searches only the list's current child views for one whose file_name_tv shows the name, and
     * fails if none matches.
     */
    private View row(String name) throws InterruptedException {
        ViewGroup list = fileList();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.file_name_tv)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void aDocumentPickedFromMyDriveIsReportedWithItsIds() throws Exception {
        View doc = row("doc1.pdf");
        doc.performClick();
        // Idles the looper so the row's selection is applied before ok is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        docManagerView.findViewById(R.id.ok_btn).performClick();

        // For doc1.pdf the id is doc1, the name comes back as doc1 without its extension, and the
        // type is 1.
        assertEquals("doc doc1 doc1 1", picked.toString());
        // Pressing ok also hides the view, as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, docManagerView.getVisibility());
    }

    @Test
    public void aVideoIsPickedAsMediaAndNothingPickedGivesNoIds() throws Exception {
        // Before any row is picked, ok still calls onOkBtnClick, with null id, name and type.
        docManagerView.findViewById(R.id.ok_btn).performClick();
        assertEquals("doc null null null", picked.toString());

        picked.setLength(0);
        // The first ok press hid the view, so it is made visible again before picking.
        docManagerView.setVisibility(View.VISIBLE);
        row("clip.mp4").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        docManagerView.findViewById(R.id.ok_btn).performClick();
        // A video row goes to onMediaSelect with isVideo true, not to onOkBtnClick.
        assertEquals("media clip.mp4 clip true", picked.toString());
    }
}
