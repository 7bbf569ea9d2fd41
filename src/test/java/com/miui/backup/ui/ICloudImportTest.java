/*
 * Drives the iCloud import end to end under Robolectric. setUp fills the replacement server,
 * points the app at it through a system property, fakes a connected Wi-Fi network and free
 * external space, installs in-memory contacts and calendar providers, and binds
 * ICloudMoverService. Tests sign in through ICloudLoginActivity and pass the intent it starts to
 * ICloudImportActivity. They poll with await, which idles the main looper while the service works
 * on its own threads. Results are read straight from each Provider's database with column, and the
 * cancel test holds a contact insert through the provider's two latches.
 */
package com.miui.backup.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.icloud.ICloudServer;
import com.miui.backup.R;
import com.miui.backup.service.DataItem;
import com.miui.backup.service.ICloudMoverService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * The iCloud import against the replacement server (two contacts, two photos, two events, an
 * account with a two-factor code): ICloudLoginActivity, then ICloudImportActivity, both bound to
 * ICloudMoverService, over a Wi-Fi network, with contacts and calendar providers of the test.
 */
@RunWith(RobolectricTestRunner.class)
public class ICloudImportTest {

    /**
     * The Robolectric application of the current test; the system services, permissions and bind
     * answers set in setUp all live on it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ICloudServer server;
    /**
     * Created in setUp and destroyed in tearDown; its binder answers every bind to
     * ICloudMoverService.
     */
    private ServiceController<ICloudMoverService> service;
    /**
     * Registered at the contacts and calendar authorities, so the app's writes for those
     * authorities land in these providers' databases.
     */
    private Provider contacts;
    private Provider calendar;

    @Before
    public void setUp() throws Exception {
        // The account name, password, two-factor code and the masked phone number the code goes
        // to; enterCode checks that the login screen shows the number's last digits.
        server = new ICloudServer("ann@example.com", "secret", "123456", "(•••) •••-••12");
        server.addContact(new JSONObject().put("firstName", "Ann").put("lastName", "Lee").put("phones",
                new JSONArray().put(new JSONObject().put("field", "+15550100").put("label", "mobile"))));
        server.addContact(new JSONObject().put("firstName", "Bob").put("lastName", "Ray"));
        // Photo contents and timestamps; the save test compares the written files byte for byte.
        server.addPhoto("IMG_0001.JPG", new byte[] {1, 2, 3}, 1600000000000L);
        server.addPhoto("IMG_0002.JPG", new byte[] {4, 5, 6, 7}, 1600000001000L);
        // The first event carries a reminder 15 minutes before it, which the save test expects in
        // the reminders table.
        server.addEvent(event("E1", "Dentist", 7),
                new JSONObject().put("measurement", new JSONObject().put("minutes", 15).put("before", true)));
        server.addEvent(event("E2", "Flight", 30));
        // Points the app at the replacement server; tearDown clears it so no later test inherits
        // the address.
        System.setProperty("icloud.setup.url", server.setupUrl());

        // The import sees an active, connected Wi-Fi network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Registers 100000 blocks as total, free and available on external storage, so the
        // downloaded photos have room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // The calendar writes need these run-time permissions.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        contacts = Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
        calendar = Robolectric.setupContentProvider(Provider.class, CalendarContract.AUTHORITY);
        // Created once here; both activities reach this same instance through the bind answer set
        // below.
        service = Robolectric.buildService(ICloudMoverService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ICloudMoverService.class),
                service.get().onBind(null));
    }

    @After
    public void tearDown() {
        service.destroy();
        server.stop();
        System.clearProperty("icloud.setup.url");
    }

    @Test
    public void signsInWithCodeLoadsAndSavesAll() throws Exception {
        ICloudImportActivity screen = load();
        // Starts the save of all three checked data types.
        screen.findViewById(R.id.action).performClick();
        // Six items: two contacts, two photos and two events; the description only has to start
        // with this count text.
        String saved = screen.getResources().getQuantityString(R.plurals.data_item_count, 6, 6);
        await(() -> text(screen, R.id.description).startsWith(saved));

        // Ordering by data1 makes the joined names come out in a fixed order whatever order the
        // inserts ran in.
        assertEquals("LeeAnn RayBob", column(contacts, "SELECT data1 FROM data WHERE mimetype=? ORDER BY data1",
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE));
        // Each of the two server contacts gives exactly one raw contact.
        assertEquals("2", column(contacts, "SELECT count(*) FROM raw_contacts"));
        // Photos are expected under DCIM/Camera on external storage, with the names they have on
        // the server.
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(camera, "IMG_0001.JPG").toPath()));
        assertArrayEquals(new byte[] {4, 5, 6, 7}, Files.readAllBytes(new File(camera, "IMG_0002.JPG").toPath()));
        assertEquals("Dentist Flight", column(calendar, "SELECT title FROM events ORDER BY title"));
        // The reminder's minutes come from the first event's 15-minute measurement.
        assertEquals("15", column(calendar, "SELECT minutes FROM reminders"));
    }

    @Test
    public void wrongPasswordShowsTheFailure() throws Exception {
        // The failure comes back after a request, so the test waits for the failure toast instead
        // of checking at once.
        ICloudLoginActivity login = signIn("wrong");
        await(() -> login.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The name and password form stays on screen for another try.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_content).getVisibility());
    }

    @Test
    public void wrongCodeAsksForTheCodeAgain() throws Exception {
        ICloudLoginActivity login = signIn("secret");
        // Any code other than the server's 123456 must be refused.
        enterCode(login, "654321");
        await(() -> login.getString(R.string.hsa_verify_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The code form stays visible and the screen does not finish, so the user can type the
        // code again.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_hsa_content).getVisibility());
        assertFalse(login.isFinishing());
    }

    @Test
    public void cancelDuringTheSaveStopsIt() throws Exception {
        // Loading runs first with no hold, so only the save's contact inserts are held.
        ICloudImportActivity screen = load();
        // Both latches are set before the click: a raw_contacts insert counts inserting down and
        // then blocks until resume is released.
        contacts.inserting = new CountDownLatch(1);
        contacts.resume = new CountDownLatch(1);
        screen.findViewById(R.id.action).performClick();
        // The save is now inside the first contact insert.
        await(() -> contacts.inserting.getCount() == 0);
        screen.findViewById(R.id.cancel).performClick();
        // Answers the cancel dialog with its neutral button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Runs the main-looper work of the click before the held insert is let go, so the cancel
        // is in place when the save thread goes on.
        shadowOf(Looper.getMainLooper()).idle();
        contacts.resume.countDown();
        await(() -> text(screen, R.id.description).equals(screen.getString(R.string.task_canceled_all_local)));

        // The held insert completes, so exactly one raw contact remains; the second contact, the
        // photos and the events are not saved.
        assertEquals("1", column(contacts, "SELECT count(*) FROM raw_contacts"));
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera/IMG_0001.JPG").exists());
        // Empty because the events table has no rows or was never created, which column turns into
        // an empty string.
        assertEquals("", column(calendar, "SELECT title FROM events"));
    }

    @Test
    public void finishNotificationShowsCountAndTimeSpent() {
        // A contacts item already at the save-finished stage, with two items downloaded.
        DataItem contact = new DataItem(1, 2, 0L);
        contact.mState = ICloudMoverService.STAGE_SAVE_FINISH;
        contact.mDownloadedCount = 2;
        // The save time of 120000 ms is 2 minutes, so with two items the expected text reads 2
        // items in 2 minutes.
        Intent intent = new Intent(app, ICloudImportActivity.class)
                .putParcelableArrayListExtra(ICloudMoverService.EXTRA_FINISH_ITEMS, new ArrayList<>(Arrays.asList(contact)))
                .putExtra(ICloudMoverService.EXTRA_SAVING_USED_TIME, 120000L);
        ICloudImportActivity screen = Robolectric.buildActivity(ICloudImportActivity.class, intent).setup().get();
        assertEquals("2 items in 2 minutes", text(screen, R.id.description));
    }

    /** An event a week or a month ahead, 10:00 to 11:00. */
    private static JSONObject event(String guid, String title, int days) throws Exception {
        // Counts from today's date, so with days 7 and 30 the two events fall a week and about a
        // month ahead whatever day the test runs.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // The date array is an empty first element, then year, one-based month, day, hour and
        // minute; Calendar months start at zero, hence the + 1.
        JSONArray start = new JSONArray().put("").put(day.get(Calendar.YEAR)).put(day.get(Calendar.MONTH) + 1)
                .put(day.get(Calendar.DAY_OF_MONTH)).put(10).put(0);
        // Copies the start array through its text and sets element 4, the hour, from 10 to 11, so
        // the event lasts one hour and start stays unchanged.
        JSONArray end = new JSONArray(start.toString()).put(4, 11);
        return new JSONObject().put("guid", guid).put("title", title).put("startDate", start).put("endDate", end);
    }

    private ICloudLoginActivity signIn(String password) throws Exception {
        // The name typed below differs from the account set up on the server only in its capital
        // first letter.
        ICloudLoginActivity login = Robolectric.buildActivity(ICloudLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.name)).setText("Ann@example.com");
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // Submits the form; the answer arrives later, so callers wait with await.
        login.findViewById(R.id.action).performClick();
        return login;
    }

    private void enterCode(ICloudLoginActivity login, String code) throws Exception {
        // The code form appears only after the password is accepted, which happens off the main
        // thread.
        await(() -> login.findViewById(R.id.login_hsa_content).getVisibility() == View.VISIBLE);
        // The tip must show the last digits of the masked number the server was given.
        assertTrue(text(login, R.id.hsa_tip_message).contains("••12"));
        ((EditText) login.findViewById(R.id.verification_code)).setText(code);
        // The same action button submits the code.
        login.findViewById(R.id.action).performClick();
    }

    /** Signs in with the code and waits for the loaded choice, all three types checked. */
    private ICloudImportActivity load() throws Exception {
        ICloudLoginActivity login = signIn("secret");
        enterCode(login, "123456");
        // A correct code finishes the login screen and starts the import screen, whose intent is
        // taken next.
        await(login::isFinishing);
        // Builds the import screen from the exact intent the login screen started, so its extras
        // reach the screen.
        ICloudImportActivity screen = Robolectric.buildActivity(ICloudImportActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.icloud_data_list);
        // Counts checked boxes among the rows the list has laid out; loading is done when three
        // are checked and the description asks for a sync.
        await(() -> {
            int checked = 0;
            for (int i = 0; i < list.getChildCount(); i++) {
                CheckBox box = list.getChildAt(i).findViewById(R.id.checkbox);
                // Rows without a checkbox view are skipped instead of failing.
                checked += box != null && box.isChecked() ? 1 : 0;
            }
            return checked == 3 && text(screen, R.id.description).equals(screen.getString(R.string.icloud_need_sync));
        });
        return screen;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first column of the rows, joined by spaces. */
    private static String column(Provider provider, String sql, String... args) {
        // Joined with single spaces: the two event titles give Dentist Flight, and no rows give an
        // empty string.
        StringBuilder sb = new StringBuilder();
        // Reads the provider's database directly instead of through a content resolver, so queries
        // may use any SQL, such as count(*).
        try (Cursor c = provider.db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                sb.append(sb.length() > 0 ? " " : "").append(c.getString(0));
            }
        } catch (SQLException e) {
            // no such table: nothing was written
        }
        return sb.toString();
    }

    /** Runs the main looper until the condition holds; the service works on its own threads. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks first, so a condition that already holds returns at once; otherwise each round
        // advances the main looper by 10 ms and sleeps 10 ms for the service threads.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            // Fails on the thousandth round, after about ten seconds of idling and sleeping.
            assertTrue("timed out", i < 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /**
     * A provider over an in-memory database: the first path segment names the table, which gets
     * the columns its rows bring. An insert into raw_contacts can be held (inserting, resume).
     */
    public static class Provider extends ContentProvider {
        /**
         * In-memory database: it starts empty for each provider instance and is not written to
         * disk.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);
        /**
         * Whenever inserting is set, resume must be set too, because insert awaits resume right
         * after counting inserting down.
         */
        volatile CountDownLatch inserting;
        volatile CountDownLatch resume;

        private String table(Uri uri, ContentValues values) {
            String table = uri.getPathSegments().get(0);
            // Each table starts with only the _id key; other columns are added as inserts bring
            // them.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + "(_id INTEGER PRIMARY KEY)");
            // Queries pass null values, so for them this only makes sure the table exists.
            for (String column : values != null ? values.keySet() : new ContentValues().keySet()) {
                try {
                    // Adds the column without a type; SQLite accepts any value in such a column.
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column);
                } catch (SQLException e) {
                    // the column is there
                }
            }
            return table;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            try {
                // Creating the table first means a query on a table no insert has touched returns
                // an empty cursor rather than failing.
                return db.query(table(uri, null), projection, selection, args, null, null, order);
            } catch (SQLException e) {
                // Returns null on any other SQL failure, such as a projection naming a column no
                // insert has added yet.
                return null;
            }
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String table = table(uri, values);
            // Only raw_contacts inserts are held; while the latches are set, each such insert
            // counts inserting down and waits on resume.
            if (table.equals("raw_contacts") && inserting != null) {
                inserting.countDown();
                try {
                    resume.await();
                } catch (InterruptedException e) {
                    // An interrupted wait fails the insert.
                    throw new IllegalStateException(e);
                }
            }
            // The new row id from the database becomes the last path segment of the returned uri.
            return ContentUris.withAppendedId(uri, db.insert(table, null, values));
        }

        @Override
        public String getType(Uri uri) {
            // No MIME types are reported for any uri.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }
    }
}
