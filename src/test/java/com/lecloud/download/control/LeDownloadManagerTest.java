/*
 * Exercises LeDownloadManager against files served by the local PlatformServer. restart() clears
 * the singleton by reflection, so the next getInstance rebuilds the manager from the same SQLite
 * database. It also registers a proxy observer that appends each callback name to events. The
 * tests cover a full download and its stored record, a missing file, stopping and resuming with a
 * Range request, and cancelling with or without deleting the file. They also cover the thread
 * limit, the retry cap, and upgrading an old database. Download states are read as the tests use
 * them: 1 while running, 2 stopped, 3 done, 4 failed.
 */
package com.lecloud.download.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lecloud.TestLoop;
import com.lecloud.download.info.LeDownloadInfo;
import com.lecloud.download.observer.LeDownloadObserver;
import com.lecloud.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeDownloadManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Callback names in arrival order, from every observer registered so far; restart() does not
     * clear it.
     */
    private final List<String> events = new ArrayList<>();
    private PlatformServer server;
    private LeDownloadManager manager;

    @Before
    public void setUp() throws Exception {
        // The stand-in serves /files/<name> with Range; big.mp4 comes slowly, so a download can be stopped midway.
        server = PlatformServer.start();
        // The server is not pointed at: records carry full URLs built from baseUrl.
        manager = restart();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fetches the reference bytes directly, without Range, to compare with the downloaded files.
     */
    private byte[] bytes(String file) throws IOException {
        try (InputStream in = new URL(server.baseUrl() + "/files/" + file).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A fresh manager over the same database, as after an app restart, with an observer recording event names. */
    private LeDownloadManager restart() throws Exception {
        Field instance = LeDownloadManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Clearing sInstance is what makes getInstance build a fresh manager that reads the
        // database again.
        instance.set(null, null);
        LeDownloadManager m = LeDownloadManager.getInstance(context);
        m.registerDownloadObserver((LeDownloadObserver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { LeDownloadObserver.class }, (proxy, method, args) -> {
                    events.add(method.getName());
                    // equals is answered by identity, so the manager can find this observer; every
                    // other method returns null.
                    return method.getName().equals("equals") ? proxy == args[0] : null;
                }));
        return m;
    }

    private LeDownloadInfo record(String name, String file) {
        LeDownloadInfo info = new LeDownloadInfo();
        info.setDownloadUrl(server.baseUrl() + "/files/" + file);
        info.setFileName(name);
        info.setVu(name);
        info.setUu("uu");
        // Files are saved with a .tmp suffix while they download.
        info.setFileSavePath(new File(context.getFilesDir(), "dl/" + name + ".mp4.tmp").getPath());
        // The returned record is the one the tests keep using.
        return manager.createDownloadInfo(info);
    }

    @Test
    public void addDownloadsTheFileAndKeepsTheRecordAcrossRestarts() throws Exception {
        // Listing works even before the table exists.
        assertTrue(manager.getDownloadInfoList().isEmpty()); // a fresh install has no table yet
        LeDownloadInfo info = record("video", "small.mp4");
        manager.addDownload(info);
        assertTrue(TestLoop.until(() -> info.getDownloadState() == 3, 10_000));
        // Once finished, the .tmp suffix is gone from the saved path.
        assertEquals(new File(context.getFilesDir(), "dl/video.mp4").getPath(), info.getFileSavePath());
        byte[] data = bytes("small.mp4");
        assertArrayEquals(data, Files.readAllBytes(new File(info.getFileSavePath()).toPath()));
        assertTrue(events.contains("onDownloadProgress"));
        // Progress counts bytes, so at the end it equals the file size.
        assertEquals(data.length, info.getProgress());

        // The record read back after a restart keeps its path, state, length and autoResume flag.
        LeDownloadInfo stored = restart().getDownloadInfoList().get(0);
        assertEquals(info.getFileSavePath(), stored.getFileSavePath());
        assertEquals(3, stored.getDownloadState());
        assertEquals(data.length, stored.getFileLength());
        assertTrue(stored.isAutoResume());
    }

    @Test
    public void missingFileFails() {
        LeDownloadInfo info = record("missing", "missing.mp4");
        manager.addDownload(info);
        assertTrue(TestLoop.until(() -> events.contains("onDownloadFailed"), 10_000));
        // A missing file on the server leaves the record in state 4.
        assertEquals(4, info.getDownloadState());
        manager.resumeDownload(null);
        // The second failure is reported inside resumeDownload(null) itself, since there is no
        // wait before the count.
        assertEquals(2, Collections.frequency(events, "onDownloadFailed"));
    }

    @Test
    public void stopKeepsThePartialFileAndResumeFinishesItWithRange() throws Exception {
        // Round 1 stops and resumes one download; round 2 stops and resumes all, skipping round 1's finished one.
        for (int round = 1; round <= 2; round++) {
            events.clear();
            List<LeDownloadInfo> infos = new ArrayList<>();
            for (int i = 0; i < round; i++) {
                // Each query string makes a distinct URL, but the server returns the same big.mp4
                // for all of them.
                infos.add(record("video" + round + i, "big.mp4?" + round + i));
                manager.addDownload(infos.get(i));
            }
            // Stop only once the length is known and at least a quarter is on disk, so the stop
            // lands in the middle.
            assertTrue(TestLoop.until(() -> infos.stream().allMatch(info -> info.getFileLength() > 0
                    && new File(info.getFileSavePath()).length() >= info.getFileLength() / 4), 10_000));
            if (round == 1) {
                manager.stopDownload(infos.get(0));
            } else {
                manager.stopAllDownload();
            }
            // The second stop of each comes from the task's onCancelled, once it has closed the file.
            int stops = 2 * round;
            assertTrue(TestLoop.until(() -> Collections.frequency(events, "onDownloadStop") == stops, 10_000));
            List<Long> partials = new ArrayList<>();
            for (LeDownloadInfo info : infos) {
                partials.add(new File(info.getFileSavePath()).length());
                assertEquals(2, info.getDownloadState());
                // The partial file is shorter than the full length, so the resume has bytes left
                // to fetch.
                assertTrue(partials.get(partials.size() - 1) < info.getFileLength());
            }

            if (round == 1) {
                manager.resumeDownload(infos.get(0));
            } else {
                manager.resumeAllDownload();
            }
            assertTrue(TestLoop.until(() -> infos.stream().allMatch(info -> info.getDownloadState() == 3), 10_000));
            for (int i = 0; i < round; i++) {
                // The resume asks for the rest from the partial length, e.g. a 1000-byte partial
                // gives "Range: bytes=1000-".
                String request = "GET /files/big.mp4?" + round + i + " Range: bytes=" + partials.get(i) + "-";
                assertTrue(request, server.requests().contains(request));
                assertArrayEquals(bytes("big.mp4"), Files.readAllBytes(new File(infos.get(i).getFileSavePath()).toPath()));
            }
        }

        // A record that never started is only marked: no download is begun just to be cancelled.
        LeDownloadInfo idle = record("idle", "big.mp4?idle");
        events.clear();
        manager.stopDownload(idle);
        // Runs the looper for about 300 ms so that any late callback would be recorded.
        TestLoop.until(() -> false, 300);
        assertEquals(Collections.singletonList("onDownloadStop"), events);
        assertEquals(2, idle.getDownloadState());
    }

    @Test
    public void cancelDeletesTheRecordAndTheFileWhenAsked() throws Exception {
        // Two URLs of one slow file, as the manager keys its downloads by URL.
        LeDownloadInfo a = record("a", "big.mp4?a");
        LeDownloadInfo b = record("b", "big.mp4?b");
        manager.addDownload(a);
        manager.addDownload(b);
        assertTrue(TestLoop.until(() -> a.getFileLength() > 0 && b.getFileLength() > 0, 10_000));
        // true deletes the file and false keeps it; both records go away.
        manager.cancelDownload(a, true);
        manager.cancelDownload(b, false);
        // Wait for the tasks' late onCancelled, which must not store the records again.
        assertTrue(TestLoop.until(() -> Collections.frequency(events, "onDownloadStop") == 2, 10_000));
        assertFalse(new File(a.getFileSavePath()).exists());
        assertTrue(new File(b.getFileSavePath()).exists());
        // A restart finding no records shows the late callbacks did not write them back.
        assertTrue(restart().getDownloadInfoList().isEmpty());

        // The threads that ran a and b under the default limit of 3 must not run two downloads at once under a limit of 1.
        manager = restart();
        // The limit is set before c and d are added.
        manager.setMaxDownloadThread(1);
        LeDownloadInfo c = record("c", "big.mp4?c");
        LeDownloadInfo d = record("d", "big.mp4?d");
        manager.addDownload(c);
        manager.addDownload(d);
        boolean[] together = { false };
        assertTrue(TestLoop.until(() -> {
            // Sampled once per loop round: true if both were ever seen running at the same time.
            together[0] |= c.getDownloadState() == 1 && d.getDownloadState() == 1;
            return c.getDownloadState() == 3 && d.getDownloadState() == 3;
        }, 20_000));
        assertFalse(together[0]);
    }

    @Test
    public void retryResumesThreeTimesThenGivesUpAndDeletesTheFile() throws Exception {
        LeDownloadInfo info = record("missing", "missing.mp4");
        File file = new File(info.getFileSavePath());
        file.getParentFile().mkdirs();
        // A one-byte file exists so its deletion on giving up can be seen.
        Files.write(file.toPath(), new byte[] { 1 });
        for (int i = 1; i <= 3; i++) {
            // Each of the first three retries returns null and raises retryCount by one, 1 to 3.
            assertNull(manager.retryDownload(info));
            assertEquals(i, info.getRetryCount());
        }
        // Each of the three resumes fails on the missing URL.
        assertTrue(TestLoop.until(() -> Collections.frequency(events, "onDownloadFailed") == 3, 10_000));
        // The fourth retry returns the record itself, leaves the count at 3, and removes the file.
        assertSame(info, manager.retryDownload(info));
        assertEquals(3, info.getRetryCount());
        assertFalse(file.exists());
    }

    /**
     * Round 1 writes the thirteen original columns; round 2 adds seven e* columns. Each round
     * inserts one row and sets the stored version. The manager then has to upgrade the database to
     * version 4 and keep the row.
     */
    @Test
    public void databaseFromVersionOneOrTwoUpgradesWithItsRows() throws Exception {
        for (int version = 1; version <= 2; version++) {
            // Deleted each round, so only the schema written below exists.
            context.deleteDatabase("LecloudDownload.db");
            SQLiteDatabase db = context.openOrCreateDatabase("LecloudDownload.db", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE com_lecloud_download_info_LeDownloadInfo (id INTEGER PRIMARY KEY AUTOINCREMENT, downloadUrl TEXT,"
                    + " fileName TEXT, fileSavePath TEXT, vu TEXT, uu TEXT, progress INTEGER, fileLength INTEGER, autoResume INTEGER,"
                    + " autoRename INTEGER, downloadState INTEGER, retryCount INTEGER, state INTEGER"
                    + (version == 2 ? ", eString1 TEXT, eString2 TEXT, eString3 TEXT, eString4 TEXT, eInt1 INTEGER, eInt2 INTEGER, eInt3 INTEGER" : "") + ")");
            db.execSQL("INSERT INTO com_lecloud_download_info_LeDownloadInfo (vu, downloadState, autoResume) VALUES ('old', 3, 1)");
            db.setVersion(version);
            // Closed so the manager opens the file itself and runs its upgrade.
            db.close();

            manager = restart();
            try (SQLiteDatabase upgraded = context.openOrCreateDatabase("LecloudDownload.db", Context.MODE_PRIVATE, null)) {
                assertEquals(4, upgraded.getVersion());
            }
            LeDownloadInfo old = manager.findDownloadInfo("old");
            assertEquals(3, old.getDownloadState());
            assertTrue(old.isAutoResume());
            // userKey is in neither old schema; the old row reads it as an empty string.
            assertEquals("", old.getUserKey());
            // A new record has every column of the current class.
            record("new", "small.mp4");
            // The old row plus the new one.
            assertEquals(2, restart().getDownloadInfoList().size());
        }
    }
}
