package com.bravadex.photographer.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.GridView;
import android.widget.ListView;

import com.bravadex.api.session.SessionManager;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.pojo.MediaItem;
import com.bravadex.photographer.service.UploadNotificationManager;
import com.bravadex.photographer.service.UploadService;
import com.bravadex.testing.AppTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Host's part for the capture, preview and upload flows: mounted storage and granted permissions,
 * media files as a camera or gallery would leave them, the upload service run as Android would,
 * and the server's stored media read back.
 */
public abstract class UploadFlowTest extends AppTest {

    private static Instant started;
    private static UploadService service;

    @Before
    public void prepareDevice() throws Exception {
        started = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        MediaStoreProvider.rows.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Each test is a fresh app process, so the notification singleton starts empty.
        Field instance = UploadNotificationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Lets the service finish its batch and ends the session, so that neither runs on into the next
     * test (the next app process).
     */
    @After
    public void stopUploads() {
        if (service != null) {
            final UploadService running = service;
            service = null;
            waitUntil("the upload service to stop", () -> shadowOf(running).isStoppedBySelf());
        }
        SessionManager.getInstance().killSession(app());
    }

    /** Logs in as Paula (three licenses) and opens the dashboard the login screen starts. */
    static DashboardActivity dashboard() {
        Intent next = logIn("paula@example.com", "photo-pass-1");
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        shadowOf(app()).clearNextStartedActivities();
        return dashboard;
    }

    /** A small PNG file, as a camera or another app leaves it. */
    static File photo(File file) throws IOException {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    static File photo(String name) throws IOException {
        return photo(new File(app().getExternalFilesDir(null), name));
    }

    /** Starts the next screen the app asked for and returns it set up. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> type) {
        idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // The permission request the screen may have made last is the host's, answered by the grant.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(app()).getNextStartedActivity();
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Picks the files in the dashboard's local library, as a user would, and returns to the dashboard. */
    static void pick(DashboardActivity dashboard, File... files) {
        Object[][] rows = new Object[files.length][];
        for (int i = 0; i < files.length; i++) {
            rows[i] = new Object[]{i + 1, files[i].getPath(), 100 - i, files[i].getName().endsWith(".mp4") ? 3 : 1};
        }
        mediaStore(MediaStore.Files.getContentUri("external"), new String[]{"_id", "_data", "date_added", "media_type"}, rows);
        dashboard.findViewById(R.id.library_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(dashboard).getNextStartedActivityForResult();
        LocalLibGalleryActivity gallery = Robolectric.buildActivity(LocalLibGalleryActivity.class, pick.intent).setup().get();
        idle();
        GridView grid = gallery.findViewById(R.id.local_library_gridview);
        for (int i = 0; i < files.length; i++) {
            shadowOf(grid).performItemClick(i);
        }
        gallery.actionBtnRight.performClick();
        shadowOf(dashboard).receiveResult(pick.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    /** Answers the screen's request with the result the started screen set when it finished. */
    static <T extends Activity> T answer(Activity from, Class<T> type, Callback<T> user) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, request.intent).setup().get();
        user.use(screen);
        idle();
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        return screen;
    }

    /** What the user does on a screen. */
    interface Callback<T> {
        void use(T screen) throws Exception;
    }

    /** Picks the named license on the license screen and goes on with NEXT to the preview. */
    static PreviewActivity chooseLicense(String name) {
        LicenseActivity licenses = next(LicenseActivity.class);
        shadowOf((ListView) licenses.findViewById(R.id.license_listview)).clickFirstItemContainingText(name);
        licenses.actionBtnRight.performClick();
        return next(PreviewActivity.class);
    }

    /** Presses UPLOAD and runs the service the preview starts, as Android would. */
    static UploadService upload(PreviewActivity preview) {
        preview.actionBtnRight.performClick();
        return runUploadService();
    }

    /** Runs the upload service the app started, as Android would; null when none was started. */
    static UploadService runUploadService() {
        idle();
        for (Intent start = shadowOf(app()).getNextStartedService(); start != null; start = shadowOf(app()).getNextStartedService()) {
            if (start.getComponent().getClassName().equals(UploadService.class.getName())) {
                service = Robolectric.buildService(UploadService.class, start).create().startCommand(0, 1).get();
                return service;
            }
        }
        return null;
    }

    static List<MediaItem> items(PreviewActivity preview) {
        android.widget.Adapter adapter = ((android.widget.AdapterView<?>) preview.findViewById(R.id.horizontal_listview)).getAdapter();
        List<MediaItem> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add((MediaItem) adapter.getItem(i));
        }
        return items;
    }

    /** The media uploaded during this test that the server lists at the path, waiting until there are count of them. */
    static List<JsonNode> uploaded(final String path, int count) {
        final List<JsonNode> found = new ArrayList<>();
        waitUntil(count + " uploads on the server", () -> {
            found.clear();
            for (JsonNode media : server(path).path("data")) {
                if (!OffsetDateTime.parse(media.path("created_at").asText()).toInstant().isBefore(started)) {
                    found.add(media);
                }
            }
            return found.size() >= count;
        });
        return found;
    }

    /** Puts rows under the uri of the device's media store, which answers them to every query. */
    static void mediaStore(Uri uri, String[] columns, Object[]... rows) {
        MediaStoreProvider.rows.put(uri.toString(), new Object[][][]{{columns}, rows});
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** The device's media store, as far as the app queries it. */
    public static class MediaStoreProvider extends ContentProvider {
        static final Map<String, Object[][][]> rows = new HashMap<>();
        static final Map<String, String> scanned = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            Object[][][] table = rows.get(uri.toString());
            if (table == null) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor((String[]) table[0][0]);
            for (Object[] row : table[1]) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * The media scan that Android runs when an app targeting below R hands a file:// output to
         * the camera: the file gets a content uri, which the camera then writes to.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Uri uri = Uri.parse("content://media/external/file/" + (scanned.size() + 1));
            scanned.put(uri.toString(), path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
