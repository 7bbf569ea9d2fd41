/*
 * Receives framed file transfers on a Netty channel and writes each file body to a cache path.
 * Each frame is a 4-byte length, a UTF-8 JSON metadata block of that length, then exactly as many
 * body bytes as the metadata announces. decode keeps its position in the frame in iState between
 * calls, so a frame may arrive split over many reads. The nested writer streams the body to disk
 * while accumulating a CRC32, which is compared with the metadata's sum when the body is complete.
 * The listener hears each stage, and the stored context lets BRFileServer send over the same
 * connection.
 */
package com.miui.backup.net;

import android.os.SystemClock;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.util.CharsetUtil;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import com.miui.backup.BackupLog;
import com.miui.backup.MiStatHelper;
import com.miui.support.os.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;

public class BRFileReceiveHandler extends ByteToMessageDecoder {

    private static final String TAG = "BRFileReceiveHandler";

    /**
     * Decode states. READ_ABORT is terminal: once it is set, no later byte is parsed.
     */
    private static final int STATE_READ_FILE = 2;
    private static final int STATE_READ_LENGTH = 0;
    private static final int STATE_READ_META = 1;
    private static final int STATE_READ_ABORT = 3;

    private final BRFileChannelListener iListener;
    private BRFile iBRFile;
    private BRFileWriter iWriter;
    /**
     * Byte length of the current metadata block. It is read from the 4-byte prefix and kept until
     * the whole block has arrived.
     */
    private int iLength;
    private int iState;

    private long mStartTime;

    /**
     * Set while the channel is active and cleared when it closes. BRFileServer.send writes
     * outgoing frames through it.
     */
    private ChannelHandlerContext mChannelHandlerContext;

    public BRFileReceiveHandler(BRFileChannelListener listener) {
        iListener = listener;
    }

    /**
     * Compares the CRC32 accumulated over the written bytes with the sum in the metadata. A null
     * checksummer means openFile never succeeded, so the bytes were skipped and the check fails.
     * On a mismatch the received cache file is copied into the log directory under the same name.
     */
    private boolean checkCRCSum() {
        if (iWriter.iCheckSummer == null) {
            BackupLog.e(TAG, "CRCSum unavailable: file not written, " + iBRFile.getCachePath());
            return false;
        }
        long sum = iWriter.iCheckSummer.getValue();
        boolean result = sum == iBRFile.getCRCSum();
        if (!result) {
            BackupLog.e(TAG, "CRCSum mismatch: expect=" + iBRFile.getCRCSum() + ", actual=" + sum
                    + ", " + iBRFile.getCachePath());
            File file = new File(iBRFile.getCachePath());
            if (file.exists()) {
                File log = new File(BRFileConstants.getLogRootPath(), file.getName());
                BackupLog.d(TAG, "Copy log file: " + log.getPath());
                FileUtils.copyFile(file, log);
            }
        }
        return result;
    }

    private void closeFile() {
        if (iWriter != null) {
            iWriter.close();
            iWriter = null;
        }
    }

    private void notifyReceiveConnected() {
        if (iListener != null) {
            iListener.onConnected();
        }
    }

    private void notifyReceiveDisconnected() {
        if (iListener != null) {
            iListener.onDisconnected();
        }
    }

    private void notifyReceiveFailure(int status, BRFile file) {
        if (iListener != null)
            iListener.onReceiveFailure(status, file);
    }

    private void notifyReceiveProgress(BRFile brFile, long current, long max) {
        if (iListener != null) {
            iListener.onReceiveProgress(brFile, current, max);
        }
    }

    private void notifyReceiveStart(BRFile brFile) {
        if (iListener != null) {
            iListener.onReceiveStart(brFile);
        }
    }

    private void notifyReceiveSuccess(BRFile file) {
        if (iListener != null) {
            iListener.onReceiveSuccess(file);
        }
    }

    /**
     * Creates a writer on the first chunk of each file. Returns true once every byte the metadata
     * announced has been consumed.
     */
    private boolean readFile(ByteBuf buffer) throws IOException {
        if (iWriter == null) {
            iWriter = new BRFileWriter(iBRFile);
        }
        return iWriter.write(buffer);
    }

    private BRFile readMeta(ByteBuf buffer) {
        // Copies exactly iLength bytes. Anything beyond them belongs to the file body and stays in
        // the buffer; discardReadBytes then reclaims the consumed space.
        ByteBuf sub = buffer.readBytes(iLength);
        buffer.discardReadBytes();

        String json = sub.toString(CharsetUtil.UTF_8);
        // The copy is its own reference-counted buffer, so it is released once it has been decoded
        // to a string.
        sub.release();
        BackupLog.d(TAG, "channelRead: meta=" + json);

        // decode treats a null result as a fatal frame error.
        return BRFile.valueOf(json);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // Registers the close listener before announcing the connection. On close, the partial
        // file is closed and the context cleared before listeners get onDisconnected.
        ctx.channel()
                .closeFuture()
                .addListener(new GenericFutureListener<Future<? super Void>>() {

                    @Override
                    public void operationComplete(Future<? super Void> future) {
                        BackupLog.d(TAG, "operationComplete: notifyReceiveDisconnected");
                        closeFile();
                        mChannelHandlerContext = null;
                        notifyReceiveDisconnected();
                    }
                });
        BackupLog.d(TAG, "channelActive: notifyReceiveConnected");
        mChannelHandlerContext = ctx;
        notifyReceiveConnected();
        // Passes the event on so that later handlers in the pipeline also see it.
        super.channelActive(ctx);
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf buffer, List<Object> out) {
        // The cases fall through on purpose. When a length, metadata and body arrive in one
        // buffer, a single call parses them in order.
        switch (iState) {
            case STATE_READ_LENGTH:
                // Needs the whole 4-byte big-endian prefix. With fewer bytes it returns without
                // consuming anything, and decoding is retried when more data arrives.
                if (buffer.readableBytes() < 4) {
                    return;
                }
                iLength = buffer.readInt();
                BackupLog.d(TAG, "channelRead: length=" + iLength);

                // meta is limited to 1 MiB
                if (iLength > 1048576) {
                    BackupLog.e(TAG, "channelRead: length is too large, " + iLength);
                    ctx.close();
                    iState = STATE_READ_ABORT;
                    notifyReceiveFailure(0, null);
                    return;
                }
                iState = STATE_READ_META;
            case STATE_READ_META:
                // Waits, without consuming, until the whole metadata block is buffered.
                if (buffer.readableBytes() < iLength) {
                    return;
                }
                iBRFile = readMeta(buffer);
                if (iBRFile == null) {
                    ctx.close();
                    iState = STATE_READ_ABORT;
                    notifyReceiveFailure(0, null);
                    return;
                }

                // The cache path must exist before listeners see onReceiveStart and before any
                // body bytes are written.
                iBRFile.generateCachePath();
                notifyReceiveStart(iBRFile);
                iState = STATE_READ_FILE;
                // Start of the interval used for the transfer speed statistic.
                mStartTime = SystemClock.elapsedRealtime();
            case STATE_READ_FILE:
                try {
                    // Example: the metadata gives length 10, 6 bytes are already written and 8 are
                    // readable. The writer takes 4 and returns true, and the other 4 stay for the
                    // next frame's prefix.
                    if (readFile(buffer)) {
                        // Returns to READ_LENGTH so the next frame can start. The writer closed
                        // its own stream on completion, so dropping the reference is enough.
                        iState = STATE_READ_LENGTH;
                        boolean result = checkCRCSum();
                        iWriter = null;
                        if (result) {
                            if (iBRFile != null)
                                MiStatHelper.recordTransSpeedEvent(false, iBRFile.getLength(),
                                        SystemClock.elapsedRealtime() - mStartTime);
                            notifyReceiveSuccess(iBRFile);
                        } else {
                            notifyReceiveFailure(0, iBRFile);
                        }

                    } else {
                        notifyReceiveProgress(iBRFile, iWriter.getCurrentLength(), iBRFile.getLength());
                    }
                } catch (IOException e) {
                    // On a write failure the partial file is closed, the channel is closed and the
                    // handler stays in READ_ABORT.
                    BackupLog.e(TAG, "channelRead: fail to receive file " + iBRFile.getPath(), e);
                    closeFile();
                    ctx.close();
                    iState = STATE_READ_ABORT;
                    notifyReceiveFailure(0, iBRFile);
                }
                break;
            case STATE_READ_ABORT:
                // After an abort every incoming byte is dropped, so the decoder holds nothing that
                // can never be parsed.
                buffer.skipBytes(buffer.readableBytes());
                break;
            default:
                break;
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        BackupLog.e(TAG, "Fail to receive file", cause);
        // Closing the channel fires the close listener registered in channelActive, which closes
        // any open file and reports the disconnect.
        ctx.close();
    }

    public ChannelHandlerContext getChannelHandlerContext() {
        return mChannelHandlerContext;
    }

    /**
     * Writes one file body to its cache path, one instance per file. It tracks the byte count and
     * a running CRC32 through a CheckedOutputStream.
     */
    private static class BRFileWriter {

        private CRC32 iCheckSummer;
        private long iCurrentLength;
        private CheckedOutputStream iOut;
        private String iPath;
        private BRFile iBRFile;

        public BRFileWriter(BRFile brFile) {
            iPath = brFile.getCachePath();
            iBRFile = brFile;
        }

        private void openFile() {
            // Opens only before any byte has been counted. If opening fails, later chunks do not
            // retry, so the rest of the body is skipped rather than written.
            if (iCurrentLength == 0 && iOut == null) {
                try {
                    BackupLog.i(TAG, "Receive open: " + iPath);
                    File parent = new File(iPath).getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                        if (!parent.exists()) {
                            BackupLog.e(TAG, "Receive open: fail to create parent directory "
                                    + parent.getPath());
                            return;
                        }
                    }

                    // Truncates any existing file at the cache path.
                    FileOutputStream fileOutputStream = new FileOutputStream(iPath, false);
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream,
                            BRFileConstants.getBufferSize(iCurrentLength));
                    iCheckSummer = new CRC32();
                    iOut = new CheckedOutputStream(bufferedOutputStream, iCheckSummer);
                } catch (FileNotFoundException e) {
                    BackupLog.e(TAG, "Fail to open file: " + iPath, e);
                }
            }
        }

        public void close() {
            if (iOut != null) {
                BackupLog.i(TAG, "Receive close: " + iPath);
                try {
                    iOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                iOut = null;
            }
        }

        public long getCurrentLength() {
            return iCurrentLength;
        }

        public boolean write(ByteBuf buffer) throws IOException {
            // Takes no more than the bytes still owed for this file, leaving the next frame's
            // bytes in the buffer. A zero-length file gives 0 here and completes on its first call
            // as an empty file.
            int bytes = (int) Math.min(iBRFile.getLength() - iCurrentLength, buffer.readableBytes());
            if (bytes < 0) {
                return false;
            }
            boolean success;
            openFile();
            if (iOut == null) {
                // With no stream the bytes are still consumed and counted. This keeps the framing
                // aligned, and the CRC check fails later.
                buffer.skipBytes(bytes);
            } else {
                try {
                    buffer.readBytes(iOut, bytes);
                } catch (IOException e) {
                    // Release the stream before rethrowing
                    iOut.close();
                    iOut = null;
                    throw e;
                }
            }
            iCurrentLength += bytes;
            // Once the announced length is reached, the stream is closed here, which flushes the
            // buffered bytes to disk.
            success = iCurrentLength >= iBRFile.getLength();
            if (success) {
                if (iOut != null) {
                    BackupLog.i(TAG, "Receive close: " + iPath);
                    // The field is cleared before closing. If close throws, the decode catch path
                    // closes the writer again and finds no stream to close twice.
                    CheckedOutputStream out = iOut;
                    iOut = null;
                    out.close();
                }
                BackupLog.i(TAG, "Receive successfully: " + iPath);
            }
            return success;
        }
    }
}
