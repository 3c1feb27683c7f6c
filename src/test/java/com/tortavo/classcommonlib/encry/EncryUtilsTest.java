/*
 * Encrypts 300 bytes with the key that EncryptUtils derives from a class ID, writes them to a
 * temporary file and reads them back through FileMediaDataSource. Reads at offsets 150 and 250
 * must yield the plain bytes, which shows decryption works from any position. A read running past
 * the end returns only the remaining 50 bytes.
 */
package com.tortavo.classcommonlib.encry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tortavo.classcommonlib.utils.EncryptUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import tv.ralleren.ijk.media.player.datasource.FileMediaDataSource;

@RunWith(RobolectricTestRunner.class)
public class EncryUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fileEncryptedWithTheClassKeyIsReadPlainAtAnyPosition() throws Exception {
        byte[] plain = new byte[300];
        // A patterned fill, so a misplaced or undecrypted byte shows up in the comparison.
        for (int i = 0; i < plain.length; i++) plain[i] = (byte) (i * 7);
        int key = EncryptUtils.getEncrpyKeyById("c42");
        byte[] stored = plain.clone();
        EncryUtils.encryptBytes(stored, stored.length, key);
        File file = tmp.newFile("0.mp4");
        Files.write(file.toPath(), stored);

        FileMediaDataSource source = new FileMediaDataSource(file, key);
        byte[] buf = new byte[100];
        assertEquals(100, source.readAt(150, buf, 0, 100));
        assertArrayEquals(Arrays.copyOfRange(plain, 150, 250), buf);
        assertEquals(50, source.readAt(250, buf, 0, 100));
        assertArrayEquals(Arrays.copyOfRange(plain, 250, 300), Arrays.copyOf(buf, 50));

        // With key -99999 the source hands back the stored bytes unchanged.
        FileMediaDataSource unencrypted = new FileMediaDataSource(file, -99999);
        assertEquals(100, unencrypted.readAt(0, buf, 0, 100));
        assertArrayEquals(Arrays.copyOf(stored, 100), buf);
    }
}
