/*
 * Sends HTTP GET and POST requests that return JSON, and downloads files with resume support,
 * merging per-instance default headers and query parameters into each request. request builds the
 * URL with appendParams, applies headers with setHeaders, and parses a 2xx body with
 * inputStreamToJson; downloadImage streams the body to a file through inputStreamToFile. After
 * login, feedLoginParams adds a dsid default parameter and stores the webservices map that
 * getServiceRoot reads. I/O failures call checkNetworkAllowed, which blocks the thread on
 * mConnectionLocker until setNetworkAllowed or releaseLocker wakes it and the network checks pass.
 */
package com.miui.backup.icloud;

import com.miui.backup.BackupLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ICloudNetworker
 *
 * 功能包括：
 * 1 自动POST/GET
 */
public class ICloudNetworker {
    private static final String TAG = "icloud:ICloudNetworker";
    private static final String DEFAULT_CHARSET = "UTF-8";
    private static final int BUFFER_SIZE = 8192;

    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    /**
     * Total attempts request makes, not extra retries; only protocol and other I/O failures use up
     * further attempts.
     */
    public static final int MAX_RETRY_TIMES = 3;
    /**
     * Used as both the connect and the read timeout, in milliseconds, so each phase may take up to
     * 20 seconds.
     */
    private static final int CONNETCT_TIMEOUT = 20000;
    /*default headers and params*/
    private Map<String, String> mDefaultHeaders = new HashMap<String, String>();
    /**
     * Besides the constructor's entries, feedLoginParams adds dsid here and callers can add more
     * through putDefaultParam; the entries go into the query of every request made without
     * noDefault.
     */
    private Map<String, String> mDefaultParams = new HashMap<String, String>();
    // webservices map
    private JSONObject mWebServices = new JSONObject();
    // if network allowed to connect
    private boolean mIsNetworkAllowed = true;
    /**
     * Lock to wait on until the network is allowed.
     */
    private Object mConnectionLocker = new Object();

    ICloudNetworker() {
        this.mDefaultHeaders.put("Origin", "https://www.icloud.com");
        this.mDefaultHeaders.put("Referer", "https://www.icloud.com/");
        this.mDefaultHeaders.put("User-Agent", "Opera/9.52 (X11; Linux i686; U; en)");
        this.mDefaultParams.put("clientBuildNumber", "MBIC17");
        this.mDefaultParams.put("clientBuildNumber", "MBIC17");
        // A random id made once per instance, so all requests from this networker share the same
        // clientId.
        this.mDefaultParams.put("clientId", UUID.randomUUID().toString().toUpperCase());
        this.mDefaultParams.put("clientVersion", "2.1");
    }

    /**
     * wait for checking whether network allowed
     */
    private void sleepForCheck() {
        try {
            BackupLog.i(TAG, "sleepForCheck...");
            // Fixed one-second pause before checkNetworkAllowed inspects the state; restoring the
            // interrupt flag means a later wait in checkNetworkAllowed throws at once and returns.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }
    /*append "params" to the end of url as query param, default param is also appended(not include
    * those that appears in params)*/
    private String appendParams(Map<String, String> params) {
        // Joins the pairs as a query string, with '?' before the first and '&' before the rest;
        // only values are URL-encoded and keys go in as they are, in HashMap order. For example
        // {a: "x y", noDefault: ""} gives "?a=x+y", and an empty result is "".
        String query = "";

        Map<String, String> actualParams = new HashMap<String, String>();
        // A noDefault key with any value suppresses all default parameters; caller values are put
        // second, so they override defaults with the same key.
        if (params == null || !params.containsKey("noDefault")) {
            actualParams.putAll(mDefaultParams);
        }
        if (params != null) {
            actualParams.putAll(params);
            // remove noDefault from map
            actualParams.remove("noDefault");
        }
        boolean isFirstParam = true;
        for (Map.Entry<String, String> paramsItem : actualParams.entrySet()) {
            try {
                // If encoding fails the pair is dropped and isFirstParam stays true, so the next
                // pair still starts with '?'.
                query += String.format("%s%s=%s",
                        isFirstParam ? "?" : "&",
                        paramsItem.getKey(),
                        URLEncoder.encode(paramsItem.getValue(), DEFAULT_CHARSET));

                isFirstParam = false;
            } catch (UnsupportedEncodingException e) {
                BackupLog.e(TAG, "failed to encode", e);
            }
        }

        return query;
    }

    private boolean checkResponseCode(HttpURLConnection conn) {
        if (conn == null) {
            return false;
        }
        try {
            // Only codes 200 to 299 count as success; redirects and error codes return false.
            return conn.getResponseCode() >= HttpURLConnection.HTTP_OK
                    && conn.getResponseCode() < HttpURLConnection.HTTP_MULT_CHOICE;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void setHeaders(HttpURLConnection conn, Map<String, String> headers) {
        Map<String, String> actualHeaders = new HashMap<String, String>();
        // Same noDefault rule as appendParams: caller headers replace default headers with the
        // same name, and noDefault drops the defaults.
        if (headers == null || !headers.containsKey("noDefault")) {
            actualHeaders.putAll(mDefaultHeaders);
        }
        if (headers != null) {
            actualHeaders.putAll(headers);
            // remove noDefault from map
            actualHeaders.remove("noDefault");
        }
        for (Map.Entry<String, String> headersItem : actualHeaders.entrySet()) {
            conn.setRequestProperty(headersItem.getKey(), headersItem.getValue());
        }
    }

    private boolean inputStreamToFile(InputStream stream, File file, CancelInterface ci) {
        boolean succeeded = true;
        byte[] buf = new byte[BUFFER_SIZE];
        int len;
        FileOutputStream fos = null;
        try {
            // Append mode extends a partial file from an earlier attempt, which the Range request
            // in downloadImage relies on.
            fos = new FileOutputStream(file, true);
            // Cancellation is checked before each read of up to BUFFER_SIZE bytes; a read
            // returning -1 ends the loop.
            while (!ci.isCancel() && (len = stream.read(buf, 0, buf.length)) >= 0) {
                fos.write(buf, 0, len);
            }
        } catch (IOException e) {
            // Blocks until the network is allowed again before the failure is reported to
            // downloadImage.
            checkNetworkAllowed();
            BackupLog.e(TAG, "failed to inputStreamToFile", e);
            succeeded = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    BackupLog.e(TAG, "failed to close", e);
                }
            }
        }
        // A cancel seen after the loop also reports failure, even if all bytes were written.
        return succeeded && !ci.isCancel();
    }

    private JSONObject inputStreamToJson(InputStream stream) throws IOException, JSONException {
        JSONObject json = null;
        if (stream != null) {
            try {
                // Reads the body as UTF-8 lines, joins them with newlines and parses the whole
                // text as one JSON object; a body that is not an object throws JSONException to
                // request.
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                json = new JSONObject(sb.toString());
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    BackupLog.e(TAG, "failed to close", e);
                }
            }
        }
        return json;
    }
    /*put default headers*/
    public void putDefaultHeader(String key, String value) {
        this.mDefaultHeaders.put(key, value);
    }
    /*put default params*/
    public void putDefaultParam(String key, String value) {
        this.mDefaultParams.put(key, value);
    }

    /**
     * If dsInfo is missing, getJSONObject throws, so neither dsid nor webservices is stored; if
     * only webservices is missing, dsid is still kept.
     */
    void feedLoginParams(JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            JSONObject dsInfo = json.getJSONObject("dsInfo");
            if (dsInfo != null) {
                String dsid = dsInfo.getString("dsid");
                this.mDefaultParams.put("dsid", dsid);
            }
            this.mWebServices = json.getJSONObject("webservices");
        } catch (JSONException e) {
            BackupLog.e(TAG, "failed to feedLoginParams", e);
        }
    }
    /*
    * reqeust general method
    * include HTTP POST & GET
    * @return JSONObject may be null if failed to request*/
    public JSONObject request(String urlStr, Map<String, String> params, Map<String, String>
            headers, String data, String method) {
        JSONObject json = null;
        // Protocol errors and other I/O errors leave the loop running for another attempt after
        // checkNetworkAllowed returns; URL, encoding and JSON errors are caught ahead of
        // IOException, being subclasses of it, and stop at once.
        for (int i = 0; i < MAX_RETRY_TIMES; i++) {
            HttpURLConnection conn = null;
            OutputStream outputStream = null;
            try {
                // The URL is rebuilt on each attempt, so default parameters changed meanwhile take
                // effect.
                String actualUrlStr = urlStr + appendParams(params);
                URL url = new URL(actualUrlStr);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(CONNETCT_TIMEOUT);
                conn.setReadTimeout(CONNETCT_TIMEOUT);
                conn.setRequestMethod(method);
                setHeaders(conn, headers);
                byte[] bData = null;
                // A body is written only for POST with non-null data; for GET the data argument is
                // ignored.
                if (method.equals(METHOD_POST) && data != null) {
                    bData = data.getBytes(DEFAULT_CHARSET);
                    conn.setDoOutput(true);
                    outputStream = conn.getOutputStream();
                    outputStream.write(bData);
                }
                conn.connect();
                int responseCode = conn.getResponseCode();
                String responseMsg = conn.getResponseMessage();
                if (checkResponseCode(conn)) {
                    json = inputStreamToJson(conn.getInputStream());
                } else {
                    BackupLog.e(TAG, "connect failed, response code:" + responseCode);
                    BackupLog.e(TAG, "connect failed, response message:" + responseMsg);
                }
                // Any received response ends the loop, so a non-2xx status returns null without
                // retrying.
                break;
            } catch (MalformedURLException e) {
                BackupLog.e(TAG, "failed to request", e);
                break;
            } catch (UnsupportedEncodingException e) {
                BackupLog.e(TAG, "failed to request", e);
                break;
            } catch (JSONException e) {
                BackupLog.e(TAG, "failed to request", e);
                break;
            } catch (ProtocolException e) {
                checkNetworkAllowed();
                BackupLog.e(TAG, "failed to request, can retry!", e);
            } catch (IOException e) {
                checkNetworkAllowed();
                BackupLog.e(TAG, "failed to request, can retry!", e);
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        BackupLog.e(TAG, "outputStream close failed", e);
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        // Null when no 2xx JSON body was obtained within the attempts.
        return json;
    }

    public boolean downloadImage(String urlStr, File file, CancelInterface ci) {
        boolean ret = false;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONNETCT_TIMEOUT);
            conn.setReadTimeout(CONNETCT_TIMEOUT);
            conn.setRequestMethod(METHOD_GET);
            // Resumes a partial file: a 1000-byte file sends "Range: bytes=1000-", and a 206 reply
            // is appended after those bytes.
            if (file.exists()) {
                long len = file.length();
                conn.setRequestProperty("Range", "bytes=" + len + "-");
                BackupLog.e(TAG, "file exists, size:" + len + ", can continue!");
            }
            conn.connect();
            if (checkResponseCode(conn)) {
                // A 200 reply means the server sent the whole body despite the range, so the
                // partial file is deleted first to avoid duplicated bytes.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK && file.exists()) {
                    file.delete();
                }
                ret = inputStreamToFile(conn.getInputStream(), file, ci);
            } else {
                BackupLog.e(TAG, "connect failed, response code:" + conn.getResponseCode());
                BackupLog.e(TAG, "connect failed, response message:" + conn.getResponseMessage());
            }
        } catch (IOException e) {
            // Unlike request there is no retry here; after the network check the method returns
            // false.
            checkNetworkAllowed();
            BackupLog.e(TAG, "failed to downloadImage", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return ret;
    }

    public JSONObject get(String urlStr, Map<String, String> params, Map<String, String> headers) {
        return request(urlStr, params, headers, null, METHOD_GET);
    }

    public JSONObject post(String urlStr, Map<String, String> params,
                           Map<String, String> headers, String data) {
        return request(urlStr, params, headers, data, METHOD_POST);
    }

    String getServiceRoot(String serviceName) {
        String serviceUrl = null;
        try {
            // Reads webservices.<serviceName>.url from the map stored by feedLoginParams; null
            // before login or for an unknown service.
            serviceUrl = mWebServices.getJSONObject(serviceName).getString("url");
        } catch (JSONException e) {
            BackupLog.e(TAG, "failed to getServiceRoot", e);
        }
        return serviceUrl;
    }
    //check if network allowed to connect
    private void checkNetworkAllowed() {
        sleepForCheck();
        synchronized (this.mConnectionLocker) {
            // Waits while either the flag cleared by setNetworkDenied is false or the device is
            // disconnected or metered; each notify makes waiters recheck both conditions.
            while (!this.mIsNetworkAllowed || !ICloudUtils.isNetworkAllowd()) {
                try {
                    BackupLog.i(TAG, "Network not allowed, wait...");
                    this.mConnectionLocker.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    // An interrupted waiter returns without the network check having passed.
                    return;
                }
            }
        }
    }

    /**
     * Polled by inputStreamToFile before each read; returning true stops the download and makes it
     * report failure.
     */
    public interface CancelInterface {
        boolean isCancel();
    }
    /**
     * Call this to change connection status.
     */
    public void setNetworkAllowed() {
        BackupLog.i(TAG, "Network allowed, notifyAll!");
        synchronized (this.mConnectionLocker) {
            this.mIsNetworkAllowed = true;
            // Wakes every thread blocked in checkNetworkAllowed so each rechecks the flag and the
            // device state.
            this.mConnectionLocker.notifyAll();
        }
    }
    /**
     * Call this to indicate network denied.
     */
    public void setNetworkDenied() {
        synchronized (this.mConnectionLocker) {
            // Only clears the flag; transfers already running continue, and threads reaching
            // checkNetworkAllowed afterwards wait.
            mIsNetworkAllowed = false;
        }
    }
    /**
     * Call this to realse the locker of Network
     */
    public void releaseLocker() {
        BackupLog.i(TAG, "Network release, notifyAll!");
        synchronized (this.mConnectionLocker) {
            // Wakes waiters without changing the flag, so they go back to waiting unless both
            // conditions now pass.
            mConnectionLocker.notifyAll();
        }
    }
}
