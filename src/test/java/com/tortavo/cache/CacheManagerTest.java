/*
 * Checks that CacheManager frees space when free storage falls below what the cache keeps free. It
 * deletes the folders and ids of cached plays other than the one in its token, and keeps the
 * current play. The test fakes the data directory's free space with ShadowStatFs. It creates two
 * play folders under the download path, saves both ids, then runs the manager until its callback
 * fires and the id list has shrunk.
 */
package com.tortavo.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.app.QXCConfig;
import com.tortavo.classcommonlib.cache.QXCCacheUtils;
import com.tortavo.classcommonlib.utils.ToolUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    private ApiServer api;

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Builds the minimal play record the cache id list stores: just a "playid" field.
     */
    private static JSONObject play(String id) {
        JSONObject play = new JSONObject();
        play.put("playid", id);
        return play;
    }

    @Test
    public void shortOfSpaceOtherCachedPlaysAreDeletedButTheCurrentOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QXCConfig.init(app);
        api = new ApiServer(0, ApiServer.CLASS_DATA);
        System.setProperty("qxc.server", api.baseUrl());
        Api.updateUrlEnv(1);
        // 100 MB free, under the 2048 MB the cache keeps free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 25600, 25600);
        String root = ToolUtils.getDownPlayPath(app);
        new File(root + "c1").mkdirs();
        new File(root + "c2").mkdirs();
        JSONArray plays = new JSONArray();
        plays.add(play("c1"));
        plays.add(play("c2"));
        QXCCacheUtils.saveCachePlayIds(plays);

        final AtomicBoolean done = new AtomicBoolean();
        // The play in the token is c2, so c2 is the one play that must survive.
        CacheManager manager = new CacheManager(app, "key|0|1700000000|u1|g1|c2|1", new CacheManager.OnCacheManagerCallback() {
            @Override
            public void onResult() {
                done.set(true);
            }
        });
        long end = System.currentTimeMillis() + 10000;
        // Waits for both the callback and the deletion, since the list may shrink after onResult.
        // The loop ends after 10 seconds at the latest.
        while ((!done.get() || QXCCacheUtils.getCachePlayIds().size() > 1) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(manager.isCache());
        assertFalse(new File(root + "c1").exists());
        assertTrue(new File(root + "c2").exists());
        // The saved id list is rewritten to hold only the kept play.
        assertEquals("[{\"playid\":\"c2\"}]", QXCCacheUtils.getCachePlayIds().toJSONString());
    }
}
