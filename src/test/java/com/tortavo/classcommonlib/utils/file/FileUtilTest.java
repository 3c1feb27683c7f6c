/*
 * Tests FileUtil's storage helpers in a JUnit temporary folder. Text packed by zipMessage is read
 * back as JSON from files. The two unpackers differ on bad input. A serialised map, a per-class
 * token and a directory delete all behave as expected.
 */
package com.tortavo.classcommonlib.utils.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.tortavo.classcommonlib.utils.storage.XYPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes UTF-8 text under the temporary root and returns the path, and the rule deletes the
     * file after each test.
     */
    private String write(String name, String text) throws Exception {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file.getPath();
    }

    @Test
    public void packedReplayDataIsReadBackFromItsFiles() throws Exception {
        // zipMessage returns a String, so its packed form is written as text.
        String room = write("room.qxc", FileUtil.zipMessage("[{\"msgtype\":62,\"data\":{\"url\":\"u\",\"videoid\":\"v\"}}]"));
        String chat = write("chat.qxc", FileUtil.zipMessage("{\"record_interval\":[],\"name\":\"老师\"}"));

        assertEquals(62, (int) FileUtil.readPlayDataFileForJsonArray(room).getJSONObject(0).getInteger("msgtype"));
        assertEquals("老师", FileUtil.readPlayChatFileForJsonObject(chat).getString("name"));
    }

    @Test
    public void unpackingTellsBadTextApart() throws Exception {
        assertEquals("[1,2]", FileUtil.unZipMessage(FileUtil.zipMessage("[1,2]")));
        // unZipMessage returns null for text it cannot unpack, while unZipMessage2 throws for the
        // same input.
        assertNull(FileUtil.unZipMessage("not packed!"));
        try {
            FileUtil.unZipMessage2("not packed!");
            fail();
        } catch (Exception expected) {
        }
    }

    @Test
    public void downloadConfigAndTokenSurviveForOfflinePlay() throws Exception {
        // The c42 directory does not exist yet, and reading the missing file returns null instead
        // of throwing.
        String config = tmp.getRoot() + "/c42/.qxcconfig";
        assertNull(FileUtil.readObjectFromFile(config));
        Map<String, String> map = new HashMap<>();
        map.put("encrykey", "17");
        FileUtil.writeObjToFile(map, config);
        // The map reads back equal, so writeObjToFile also creates the missing c42 directory.
        assertEquals(map, FileUtil.readObjectFromFile(config));

        // XYPreference is initialised before the token is saved or read.
        XYPreference.init(RuntimeEnvironment.getApplication());
        FileUtil.saveTokenByClassId("c42", "tok");
        assertEquals("tok", FileUtil.getTokenByClassId("c42"));

        FileUtil.deleteDir(tmp.getRoot() + "/c42");
        // deleteDir removes the directory together with the file written into it.
        assertFalse(new File(tmp.getRoot(), "c42").exists());
    }
}
