/*
 * Netty FileRegion that sends a file's bytes through a buffered input stream in 8 KiB chunks. The
 * stream opens lazily on the first transferTo and is closed when the reference count reaches zero.
 * Each call writes what the target accepts and keeps any unaccepted bytes for the next call. After
 * each call it reports the running total to the listener for send progress.
 */
package com.miui.backup.net;

import io.netty.channel.FileRegion;
import io.netty.util.AbstractReferenceCounted;
import io.netty.util.IllegalReferenceCountException;

import com.miui.backup.BackupLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public class BRFileRegion extends AbstractReferenceCounted implements FileRegion {

    private static final String TAG = "BRFileRegion";

    private long mPosition;
    private long mCount;
    private long mTransfered;

    private InputStream mStream;
    private File mFile;

    private ByteBuffer mBuffer;
    private byte[] mBytes;
    private int mByteOffset;
    private int mByteSize;

    private BRFileChannelListener mListener;

    /**
     * position is only returned by position(); the stream is read from the file's first byte.
     */
    public BRFileRegion(File file, long position, long count) {
        if (file == null) {
            throw new NullPointerException("file");
        }
        if (position < 0) {
            throw new IllegalArgumentException("position must be >= 0 but was " + position);
        }
        if (count < 0) {
            throw new IllegalArgumentException("count must be >= 0 but was " + count);
        }

        mPosition = position;
        mCount = count;
        mFile = file;

    }

    @Override
    public long count() {
        return mCount;
    }

    @Override
    protected void deallocate() {
        if (mStream == null) {
            return;
        }
        try {
            mStream.close();
        } catch (IOException e) {
        } finally {
            mStream = null;
        }
    }

    public boolean isOpen() {
        return mStream != null;
    }

    public void open() throws FileNotFoundException {
        // Does not reopen a released region or replace an existing stream, so repeated transferTo
        // calls continue where the last read stopped.
        if (!isOpen() && refCnt() > 0) {
            mStream = new BufferedInputStream(new FileInputStream(mFile),
                    BRFileConstants.getBufferSize(mCount));
        }
    }

    public long position() {
        return mPosition;
    }

    public void setListener(BRFileChannelListener listener) {
        mListener = listener;
    }

    @Override
    public long transferTo(WritableByteChannel target, long position) throws IOException {

        // The position argument is the number of region bytes already sent, so count is what
        // remains. Example: mCount 20000 and position 8192 leave 11808.
        long count = mCount - position;
        if (count < 0 || position < 0) {
            throw new IllegalArgumentException("position out of range: " + position +
                    " (expected: 0 - " + (mCount - 1) + ")");
        }
        if (count == 0) {
            return 0L;
        }

        long written = 0;

        if (refCnt() == 0) {
            throw new IllegalReferenceCountException(0);
        }
        open();
        if (mBuffer == null) {
            mBuffer = ByteBuffer.allocate(8192);
            mBytes = mBuffer.array();
        }
        while (written < count) {
            // Refills only after the previous chunk was fully written. The read is capped by what
            // remains, so the stream is not read past the region.
            if (mByteOffset >= mByteSize) {
                mByteOffset = 0;
                int read = (int) Math.min(count - written, mBytes.length);
                mByteSize = mStream.read(mBytes, 0, read);
                // End of stream before count bytes means the file is now shorter than the length
                // given at construction.
                if (mByteSize < 0) {
                    BackupLog.e(TAG, mFile.getPath() + " is broken: written=" + written
                            + ", count=" + count + ", transfered=" + mTransfered);
                    throw new IOException("File is broken: " + mFile.getPath());
                }
            }
            ((Buffer) mBuffer).position(mByteOffset);
            ((Buffer) mBuffer).limit(mByteSize);
            int localWritten = target.write(mBuffer);
            written += localWritten;
            mByteOffset += localWritten;
            // A partial write means the channel can take no more for now. The offset is kept, and
            // the rest of this chunk goes first on the next call. Example: 8192 bytes read and
            // 5000 accepted leaves 3192 waiting.
            if (mByteOffset != mByteSize) {
                break;
            }
        }

        // Cumulative across calls, so the listener sees total bytes sent rather than the bytes
        // sent by this call.
        mTransfered += written;
        if (mListener != null) {
            mListener.onSendProgress(mFile, mTransfered);
        }

        return written;
    }

    @Override
    public long transfered() {
        return mTransfered;
    }
}
