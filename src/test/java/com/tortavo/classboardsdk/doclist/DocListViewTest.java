/*
 * Drives a DocListView inside a Robolectric activity. It adds two documents and lets the main
 * looper run so the RecyclerView lays out its rows, then reads the name and button labels straight
 * from the row views. The label switch is checked after the test's own updateDoc call, not after
 * the click alone, and the listener's calls are compared in order at the end.
 */
package com.tortavo.classboardsdk.doclist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortavo.classboardsdk.R;
import com.tortavo.classwhiteboardview.whiteboard.module.DocumentModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocListViewTest {

    /** Each document gets a row; its button asks to open it, and once opened it offers to close. */
    @Test
    public void rowsOpenAndCloseTheirDocument() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DocListView list = new DocListView(activity);
        // A fixed 400x600 size gives the RecyclerView room to lay out both rows, so getChildCount
        // can see them.
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 600));
        // Records each listener call as "isShow docID", so the order of open and close requests
        // can be compared as one string at the end.
        final List<String> asked = new ArrayList<>();
        list.setOnDocListViewListener(new DocListView.OnDocListViewListener() {
            @Override
            public void onShow(boolean isShow, DocItem docItem) {
                asked.add(isShow + " " + docItem.getDocID());
            }
        });
        list.addDoc(doc("doc1", "lesson.pdf"));
        // A document with a null name, whose row must fall back to the 白板 label checked below.
        list.addDoc(doc("0000", null));
        // Idling the main looper for 100 ms lets pending adapter updates and layout run before the
        // rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        RecyclerView rows = list.findViewById(R.id.doclist_recyclerview);
        assertEquals(2, rows.getChildCount());
        assertEquals("lesson.pdf", text(rows.getChildAt(0), R.id.doc_name_tv));
        assertEquals("白板", text(rows.getChildAt(1), R.id.doc_name_tv));
        assertEquals("打开", text(rows.getChildAt(0), R.id.show_tv));

        // The first click comes while doc1 still shows the open label, so the listener gets isShow
        // true; updateDoc("doc1") is then called so the row switches to the close label.
        rows.getChildAt(0).findViewById(R.id.show_tv).performClick();
        list.updateDoc("doc1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("关闭", text(rows.getChildAt(0), R.id.show_tv));
        // Only doc1's row changes; the other document still offers to open.
        assertEquals("打开", text(rows.getChildAt(1), R.id.show_tv));
        rows.getChildAt(0).findViewById(R.id.show_tv).performClick();
        // The second click on the same row now reports isShow false for doc1.
        assertEquals("[true doc1, false doc1]", asked.toString());
    }

    /**
     * Builds the minimal DocumentModule the list reads: an ID and a display name, which may be
     * null.
     */
    private static DocumentModule doc(String id, String name) {
        DocumentModule doc = new DocumentModule();
        doc.setDocID(id);
        doc.setDocName(name);
        return doc;
    }

    /**
     * Reads the text of a TextView inside a row by its ID; a view of another type would fail the
     * cast.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
