/*
 * Stand-in for the iCloud web service (the setup service and the contacts, photos and calendar
 * services its login reply names), served on 127.0.0.1 by NanoHTTPD (org.nanohttpd:nanohttpd).
 * It signs in the one account a run gives it (asking for the two-factor code when one is set) and
 * answers with the contacts, photos and events added to it: contacts paged by offset and limit,
 * photo masters by start rank and limit with their bytes (a "Range: bytes=N-" gets the rest from
 * N), events of the asked date range with their alarms. setupUrl() gives the setup base, the value
 * of the "icloud.setup.url" setting that LoginHelper reads.
 */
package com.icloud;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class ICloudServer extends NanoHTTPD {

    private static final String SETUP = "/setup/ws/1";
    private static final String PHOTOS_QUERY = "/ck/database/1/com.apple.photos.cloud/production/private/records/query";

    private final String mAppleId;
    private final String mPassword;
    private final String mCode;
    private final String mDsid;
    private final JSONObject mDevice = new JSONObject();
    private final List<JSONObject> mContacts = new ArrayList<JSONObject>();
    private final List<JSONObject> mPhotos = new ArrayList<JSONObject>();
    private final List<byte[]> mPhotoBytes = new ArrayList<byte[]>();
    private final List<JSONObject> mEvents = new ArrayList<JSONObject>();
    private final List<JSONObject> mAlarms = new ArrayList<JSONObject>();
    private volatile boolean mSignedIn;
    private volatile boolean mCodeSent;
    private volatile boolean mVerified;

    /** Starts serving. code: the two-factor code the account asks for, or null for none. */
    public ICloudServer(String appleId, String password, String code, String phoneNumber)
            throws IOException, JSONException {
        super("127.0.0.1", 0);
        start(SOCKET_READ_TIMEOUT, true);
        mAppleId = appleId;
        mPassword = password;
        mCode = code;
        // The dsid comes from the hash of the lower-cased Apple ID, masked to a non-negative int,
        // so the same ID gives the same dsid in every run and "A@x" and "a@x" share one; iCloud
        // instead assigns the dsid to the account.
        mDsid = String.valueOf(appleId.toLowerCase().hashCode() & 0x7fffffff);
        mDevice.put("deviceType", "SMS").put("deviceId", "1").put("phoneNumber", phoneNumber);
    }

    public String setupUrl() {
        return base() + SETUP;
    }

    public void addContact(JSONObject contact) throws JSONException {
        mContacts.add(contact.put("contactId", "C" + mContacts.size()));
    }

    public void addPhoto(String name, byte[] bytes, long modified) throws JSONException {
        int i = mPhotos.size();
        JSONObject original = new JSONObject().put("size", bytes.length).put("downloadURL", base() + "/dl/" + i);
        JSONObject fields = new JSONObject()
                .put("resOriginalRes", new JSONObject().put("value", original))
                .put("filenameEnc", new JSONObject().put("value",
                        Base64.encodeToString(name.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
        mPhotos.add(new JSONObject().put("recordName", "M" + i).put("recordType", "CPLMaster")
                .put("fields", fields).put("modified", new JSONObject().put("timestamp", modified)));
        mPhotoBytes.add(bytes);
    }

    /** event: guid, title, startDate/endDate arrays (indexes 1..5 year..minute), ...; alarms: measurement. */
    public void addEvent(JSONObject event, JSONObject... alarms) throws JSONException {
        JSONArray guids = new JSONArray();
        for (JSONObject alarm : alarms) {
            String guid = event.getString("guid") + ":" + guids.length();
            mAlarms.add(alarm.put("guid", guid).put("pGuid", event.getString("guid")));
            guids.put(guid);
        }
        mEvents.add(event.put("pGuid", "home").put("alarms", guids));
    }

    private String base() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            String path = session.getUri();
            Map<String, String> query = session.getParms();
            String length = session.getHeaders().get("content-length");
            byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
            new DataInputStream(session.getInputStream()).readFully(body);
            if (path.startsWith(SETUP)) {
                return setup(path.substring(SETUP.length()), new String(body, StandardCharsets.UTF_8));
            }
            if (path.startsWith("/dl/")) {
                byte[] bytes = mPhotoBytes.get(Integer.parseInt(path.substring(4)));
                String range = session.getHeaders().get("range");
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                return newFixedLengthResponse(range == null ? Response.Status.OK : Response.Status.PARTIAL_CONTENT,
                        "application/octet-stream", new ByteArrayInputStream(bytes, from, bytes.length - from),
                        bytes.length - from);
            }
            // Calls past setup are let through on the dsid query parameter alone; iCloud also
            // requires the session cookies its login sets, which this server neither sets nor
            // checks.
            if (!mDsid.equals(query.get("dsid"))) {
                return error(Response.Status.UNAUTHORIZED);
            }
            if (path.equals("/contacts/co/startup")) {
                JSONArray order = new JSONArray();
                for (JSONObject contact : mContacts) {
                    order.put(contact.getString("contactId"));
                }
                return json(new JSONObject().put("prefToken", "P" + mDsid).put("syncToken", "S" + mContacts.size())
                        .put("contactsOrder", order));
            }
            if (path.equals("/contacts/co/contacts")) {
                int offset = Integer.parseInt(query.get("offset"));
                int end = Math.min(mContacts.size(), offset + Integer.parseInt(query.get("limit")));
                return json(new JSONObject().put("contacts", new JSONArray(mContacts.subList(Math.min(offset, end), end))));
            }
            if (path.equals(PHOTOS_QUERY)) {
                JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
                int rank = request.getJSONObject("query").getJSONArray("filterBy").getJSONObject(0)
                        .getJSONObject("fieldValue").getInt("value");
                int end = Math.min(mPhotos.size(), rank + request.getInt("resultsLimit"));
                JSONArray records = new JSONArray();
                for (int i = rank; i < end; i++) {
                    records.put(new JSONObject().put("recordName", "A" + i).put("recordType", "CPLAsset"));
                    records.put(mPhotos.get(i));
                }
                return json(new JSONObject().put("records", records));
            }
            if (path.equals("/cal/ca/events")) {
                JSONArray events = new JSONArray();
                JSONArray alarms = new JSONArray();
                for (JSONObject event : mEvents) {
                    JSONArray start = event.getJSONArray("startDate");
                    String day = String.format("%04d-%02d-%02d", start.getInt(1), start.getInt(2), start.getInt(3));
                    if (day.compareTo(query.get("startDate")) >= 0 && day.compareTo(query.get("endDate")) <= 0) {
                        events.put(event);
                        for (JSONObject alarm : mAlarms) {
                            if (alarm.getString("pGuid").equals(event.getString("guid"))) {
                                alarms.put(alarm);
                            }
                        }
                    }
                }
                // Recurrence is always an empty array here, so no event carries a repeat rule and
                // each one is returned only when its own start date falls in the asked range,
                // unlike iCloud, which sends the rules of recurring events.
                return json(new JSONObject().put("Event", events).put("Alarm", alarms).put("Recurrence", new JSONArray()));
            }
            return error(Response.Status.NOT_FOUND);
        } catch (Exception e) {
            return error(Response.Status.BAD_REQUEST);
        }
    }

    private Response setup(String call, String body) throws JSONException {
        if (call.equals("/login")) {
            JSONObject login = new JSONObject(body);
            mSignedIn = mAppleId.equalsIgnoreCase(login.optString("apple_id"))
                    && mPassword.equals(login.optString("password"));
            if (!mSignedIn) {
                return error(Response.Status.UNAUTHORIZED);
            }
            if (mCode != null && !mVerified) {
                return json(new JSONObject().put("hsaChallengeRequired", true));
            }
            JSONObject services = new JSONObject();
            String[][] names = {{"contacts", "/contacts"}, {"ckdatabasews", "/ck"}, {"calendar", "/cal"}, {"reminders", "/rem"}};
            for (String[] name : names) {
                services.put(name[0], new JSONObject().put("url", base() + name[1]));
            }
            return json(new JSONObject().put("dsInfo", new JSONObject().put("dsid", mDsid)).put("webservices", services));
        }
        if (!mSignedIn) {
            return error(Response.Status.UNAUTHORIZED);
        }
        if (call.equals("/listDevices")) {
            return json(new JSONObject().put("devices", new JSONArray().put(mDevice)));
        }
        if (call.equals("/sendVerificationCode")) {
            mCodeSent = mCode != null && mDevice.getString("deviceId").equals(new JSONObject(body).optString("deviceId"));
            return mCodeSent ? json(new JSONObject().put("success", true)) : error(Response.Status.BAD_REQUEST);
        }
        if (call.equals("/validateVerificationCode")) {
            mVerified = mCodeSent && mCode.equals(new JSONObject(body).optString("verificationCode"));
            return mVerified ? json(new JSONObject().put("success", true)) : error(Response.Status.UNAUTHORIZED);
        }
        if (call.equals("/validate")) {
            return mCode == null || mVerified ? json(new JSONObject().put("dsInfo", new JSONObject().put("dsid", mDsid)))
                    : error(Response.Status.UNAUTHORIZED);
        }
        return error(Response.Status.NOT_FOUND);
    }

    private static Response json(JSONObject json) {
        return newFixedLengthResponse(Response.Status.OK, "application/json", json.toString());
    }

    private static Response error(Response.Status status) {
        return newFixedLengthResponse(status, "application/json", "{}");
    }
}
