/*
 * Checks that NoteCloudManager uploads the notes of modified pages and that another device fetches
 * them only when the page is newer than its saved version. Each test points Api at a local
 * ApiServer and clears ApiDataCache. A manager is built for user "7" in room "42", with a listener
 * returning one fixed note for any page. The manager can only be used once the shape index list
 * has loaded. Versions are read back through VersionManager, and fetch results are collected in
 * got as "none" or the shapes JSON.
 */
package com.tortavo.classboardsdk.cloudnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.tortavo.classboardsdk.api.ApiDataCache;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.utils.storage.XYPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class NoteCloudManagerTest {
    private static final String TOKEN = "k|0|1|7|g1|42|1";
    /**
     * The note wraps its shapes in "shapeData"; the reader gets back only the inner {"shapes":...}
     * object.
     */
    private static final String NOTE = "{\"shapeData\":{\"shapes\":[{\"id\":\"7#0#1#android\",\"type\":2,\"event\":1}]}}";
    private ApiServer server;
    private Application app;
    /**
     * Holds "none" for each onNoNewData and the JSON for each onHasNewData, in call order.
     */
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0, ApiServer.CLASS_DATA);
        System.setProperty("qxc.server", server.baseUrl());
        Api.updateUrlEnv(1);
        // Api.release and ApiDataCache.clean run after the URL update so no client or cached index
        // from an earlier test is reused.
        Api.release();
        ApiDataCache.clean();
        app = RuntimeEnvironment.getApplication();
        XYPreference.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles the main looper until the condition holds or 10 seconds pass. The final assert fails
     * the test at the deadline rather than letting it go on.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Every page returns the same pageNote, so the shapes uploaded depend only on which pages are
     * marked modified.
     */
    private NoteCloudManager manager(final String pageNote) {
        NoteCloudManager manager = new NoteCloudManager(TOKEN, "7", app);
        manager.setRoomId("42");
        manager.setOnNoteManagerListener(new NoteBaseManager.OnNoteManagerListener() {
            @Override
            public String onGetShapeByDocPage(String docId, String pageId) {
                return pageNote;
            }
        });
        return manager;
    }

    private OnRqCloudNoteListener recorder() {
        return new OnRqCloudNoteListener() {
            @Override
            public void onNoNewData() {
                got.add("none");
            }

            @Override
            public void onHasNewData(String shapesJson) {
                got.add(shapesJson);
            }
        };
    }

    /** A page's note uploaded on one device is fetched, once, by the user on another. */
    @Test
    public void pageNoteIsUploadedThenFetchedOnce() {
        NoteCloudManager writer = manager(NOTE);
        waitFor(() -> ApiDataCache.getInstance().isHashLoadReqShapeIndexList());
        writer.addModifyShapeDocPage(new DocPageBean("doc1", "0001"));
        // Release sends the pending upload; success shows as version "1" saved for doc1/0001.
        writer.release();
        waitFor(() -> VersionManager.getVersion("7", "42", "doc1", "0001").equals("1"));

        // another device: no saved versions, no cached index
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        ApiDataCache.clean();
        NoteCloudManager reader = manager("");
        waitFor(() -> ApiDataCache.getInstance().isHashLoadReqShapeIndexList());
        reader.loadCloudNoteShape("doc1", "0001", recorder());
        waitFor(() -> got.size() == 1);
        assertEquals("{\"shapes\":[{\"id\":\"7#0#1#android\",\"type\":2,\"event\":1}]}", got.get(0));
        // The fetch also saves the server's version, so the same page counts as up to date next
        // time.
        assertEquals("1", VersionManager.getVersion("7", "42", "doc1", "0001"));

        reader.loadCloudNoteShape("doc1", "0001", recorder());
        reader.loadCloudNoteShape("doc1", "0002", recorder());
        // Both answers are read straight after the calls with no waiting. Page 0001 is already at
        // version 1, and 0002 was never uploaded.
        assertEquals("none", got.get(1));
        assertEquals("none", got.get(2));
        reader.release();
    }

    /** A page whose upload the server refused is sent again in a later report cycle. */
    @Test
    public void aRefusedUploadIsSentAgain() {
        final List<String> answers = new CopyOnWriteArrayList<>(Arrays.asList("{\"code\":500,\"msg\":\"busy\"}", "{\"code\":0,\"version\":\"1\"}"));
        // The first request gets code 500 and is removed, leaving the success answer. With one
        // answer left, every later request gets code 0 and version "1".
        server.route("/note/rq", r -> r.json(JSON.parseObject(answers.size() > 1 ? answers.remove(0) : answers.get(0))));
        NoteCloudManager writer = manager(NOTE);
        waitFor(() -> ApiDataCache.getInstance().isHashLoadReqShapeIndexList());
        writer.addModifyShapeDocPage(new DocPageBean("doc1", "0001"));
        waitFor(() -> {
            // Each round moves the main looper on a minute, which lets the manager's next report
            // cycle run and retry the refused page.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            return VersionManager.getVersion("7", "42", "doc1", "0001").equals("1");
        });
        writer.release();
    }
}
