/*
 * Gives a media player random-access reads from a local file that is opened read-only and whose
 * length is cached when the object is built. When the key is not NO_ENCRY, each byte that is read
 * is decoded in place with that key.
 */
package tv.ralleren.ijk.media.player.datasource;

import com.tortavo.classcommonlib.encry.EncryUtils;
import com.tortavo.classcommonlib.log.KLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import tv.ralleren.ijk.media.player.misc.IMediaDataSource;

public class FileMediaDataSource implements IMediaDataSource {
	private RandomAccessFile mFile;
	private long mFileSize;
	private int encryKey =EncryUtils.NO_ENCRY;

	public FileMediaDataSource(File file, int encryKey) throws IOException {
		mFile = new RandomAccessFile(file, "r");
		mFileSize = mFile.length();
		this.encryKey = encryKey;
	}

	@Override
	public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
		KLog.d("readAt position =" + position + " offset= " + offset + " size=" + size);
		if (mFile.getFilePointer() != position) {
			mFile.seek(position);
		}
		if (size == 0) {
			return 0;
		}
		// This may return fewer bytes than size, or -1 at end of file. A negative count skips the
		// decode loop and is returned as it is.
		int len = mFile.read(buffer, offset, size);


		// -99999 means the file is not encrypted
		if(encryKey!=EncryUtils.NO_ENCRY){
			for (int i = 0; i < len; i++) {
				// The cast keeps only the low eight bits of the key.
				buffer[offset + i] = EncryUtils.decryptByte(buffer[offset + i], (byte) encryKey);
			}
		}
		return len;
	}

	@Override
	public long getSize() throws IOException {
		return mFileSize;
	}

	@Override
	public void close() throws IOException {
		mFileSize = 0;
		mFile.close();
		mFile = null;
	}
}
