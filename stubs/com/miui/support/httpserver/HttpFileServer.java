/*
 * Stand-in for the vendor's sender-side HTTP file server (com.miui.support.httpserver.HttpFileServer).
 * Serving is handed on to NanoHTTPD (org.nanohttpd:nanohttpd): each added file is served at
 * /<bucket> on the port picked at start (a "Range: bytes=N-" request gets the rest from N), and
 * the listener hears each piece of it that a peer fetches. addLocalFile gives ":<port>/<bucket>",
 * which the receiver puts after "http://<sender address>".
 */
package com.miui.support.httpserver;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;

public class HttpFileServer {

    public interface FileListener {
        void onSending(String itemId, long uploaded, long size, String destAddress, int destPort);
    }

    private final Map<String, File> mFiles = new ConcurrentHashMap<>();
    private volatile FileListener mListener;
    private Server mServer;

    HttpFileServer() {
    }

    public synchronized boolean start() {
        if (mServer == null) {
            Server server = new Server();
            try {
                server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            } catch (IOException e) {
                return false;
            }
            mServer = server;
        }
        return true;
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop();
            mServer = null;
        }
    }

    /** The file's address without the host, or null while the server is not running. */
    public synchronized String addLocalFile(String bucket, String path) {
        if (mServer == null) {
            return null;
        }
        mFiles.put(bucket, new File(path));
        return ":" + mServer.getListeningPort() + "/" + Uri.encode(bucket);
    }

    public int removeFile(String bucket) {
        return mFiles.remove(bucket) != null ? 0 : 1;
    }

    public int removeAll() {
        mFiles.clear();
        return 0;
    }

    public void setListener(FileListener listener) {
        mListener = listener;
    }

    private class Server extends NanoHTTPD {
        private final ThreadLocal<Socket> mPeer = new ThreadLocal<>();

        Server() {
            super(0);
        }

        @Override
        protected ClientHandler createClientHandler(final Socket socket, InputStream in) {
            return new ClientHandler(in, socket) {
                @Override
                public void run() {
                    mPeer.set(socket);
                    super.run();
                }
            };
        }

        @Override
        public Response serve(IHTTPSession session) {
            final String bucket = session.getUri().substring(1);
            File file = mFiles.get(bucket);
            if (file == null || !file.isFile()) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no such file");
            }
            String range = session.getHeaders().get("range");
            final long size = file.length();
            long from = 0;
            if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
                from = Math.min(size, Long.parseLong(range.substring(6, range.length() - 1)));
            }
            final Socket peer = mPeer.get();
            InputStream data;
            try {
                data = new FileInputStream(file);
                data.skip(from);
            } catch (IOException e) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
            }
            Response response = newFixedLengthResponse(from > 0 ? Response.Status.PARTIAL_CONTENT : Response.Status.OK,
                    "application/octet-stream", new FilterInputStream(data) {
                        @Override
                        public int read(byte[] b, int off, int len) throws IOException {
                            int n = super.read(b, off, len);
                            FileListener listener = mListener;
                            if (n > 0 && listener != null) {
                                listener.onSending(bucket, n, size, peer.getInetAddress().getHostAddress(),
                                        peer.getPort());
                            }
                            return n;
                        }
                    }, size - from);
            if (from > 0) {
                response.addHeader("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
            }
            return response;
        }
    }
}
