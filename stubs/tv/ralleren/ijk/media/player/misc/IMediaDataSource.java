/*
 * Stand-in for ijkplayer's tv.ralleren.ijk.media.player.misc.IMediaDataSource: a random-access
 * byte source (the project's FileMediaDataSource implements it) that the stand-in players read
 * through android.media.MediaDataSource.
 */
package tv.ralleren.ijk.media.player.misc;

import java.io.IOException;

public interface IMediaDataSource {
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
