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
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LeDownloadManagerTest {

    private static final byte[] DATA = new byte[200_000];

    static {
        new Random(7).nextBytes(DATA);
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final AtomicInteger sent = new AtomicInteger();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private HttpServer server;
    private LeDownloadManager manager;

    @Before
    public void setUp() throws Exception {
        // A file server with Range support that sends 10 KB every 20 ms, so a download can be stopped midway.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/", this::serve);
        server.setExecutor(pool);
        server.start();
        manager = restart();
    }

    @After
    public void tearDown() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        ranges.add(String.valueOf(range));
        if (exchange.getRequestURI().getPath().endsWith("/missing")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (DATA.length - 1) + "/" + DATA.length);
        exchange.sendResponseHeaders(range == null ? 200 : 206, DATA.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = from; i < DATA.length; i += 10_000) {
                out.write(DATA, i, Math.min(10_000, DATA.length - i));
                out.flush();
                sent.addAndGet(Math.min(10_000, DATA.length - i));
                Thread.sleep(20);
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    /** A fresh manager over the same database, as after an app restart, with an observer recording event names. */
    private LeDownloadManager restart() throws Exception {
        Field instance = LeDownloadManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        LeDownloadManager m = LeDownloadManager.getInstance(context);
        m.registerDownloadObserver((LeDownloadObserver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { LeDownloadObserver.class }, (proxy, method, args) -> {
                    events.add(method.getName());
                    return method.getName().equals("equals") ? proxy == args[0] : null;
                }));
        return m;
    }

    private LeDownloadInfo record(String name) {
        LeDownloadInfo info = new LeDownloadInfo();
        info.setDownloadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name);
        info.setFileName(name);
        info.setVu(name);
        info.setUu("uu");
        info.setFileSavePath(new File(context.getFilesDir(), "dl/" + name + ".mp4.tmp").getPath());
        return manager.createDownloadInfo(info);
    }

    @Test
    public void addDownloadsTheFileAndKeepsTheRecordAcrossRestarts() throws Exception {
        LeDownloadInfo info = record("video");
        manager.addDownload(info);
        assertTrue(TestLoop.until(() -> info.getDownloadState() == 3, 10_000));
        assertEquals(new File(context.getFilesDir(), "dl/video.mp4").getPath(), info.getFileSavePath());
        assertArrayEquals(DATA, Files.readAllBytes(new File(info.getFileSavePath()).toPath()));
        assertTrue(events.contains("onDownloadProgress"));
        assertEquals(DATA.length, info.getProgress());

        LeDownloadInfo stored = restart().getDownloadInfoList().get(0);
        assertEquals(info.getFileSavePath(), stored.getFileSavePath());
        assertEquals(3, stored.getDownloadState());
        assertEquals(DATA.length, stored.getFileLength());
        assertTrue(stored.isAutoResume());
    }

    @Test
    public void missingFileFails() {
        LeDownloadInfo info = record("missing");
        manager.addDownload(info);
        assertTrue(TestLoop.until(() -> events.contains("onDownloadFailed"), 10_000));
        assertEquals(4, info.getDownloadState());
    }

    @Test
    public void stopKeepsThePartialFileAndResumeFinishesItWithRange() throws Exception {
        LeDownloadInfo info = record("video");
        manager.addDownload(info);
        assertTrue(TestLoop.until(() -> sent.get() >= DATA.length / 4, 10_000));
        manager.stopDownload(info);
        // The second stop comes from the task's onCancelled, once it has closed the file.
        assertTrue(TestLoop.until(() -> Collections.frequency(events, "onDownloadStop") == 2, 10_000));
        long partial = new File(info.getFileSavePath()).length();
        assertEquals(2, info.getDownloadState());
        assertTrue(partial > 0 && partial < DATA.length);

        manager.resumeDownload(info);
        assertTrue(TestLoop.until(() -> info.getDownloadState() == 3, 10_000));
        assertEquals("bytes=" + partial + "-", ranges.get(ranges.size() - 1));
        assertArrayEquals(DATA, Files.readAllBytes(new File(info.getFileSavePath()).toPath()));
    }

    @Test
    public void cancelDeletesTheRecordAndTheFileWhenAsked() throws Exception {
        LeDownloadInfo a = record("a");
        LeDownloadInfo b = record("b");
        manager.addDownload(a);
        manager.addDownload(b);
        assertTrue(TestLoop.until(() -> a.getFileLength() > 0 && b.getFileLength() > 0, 10_000));
        manager.cancelDownload(a, true);
        manager.cancelDownload(b, false);
        // Wait for the tasks' late onCancelled, which must not store the records again.
        assertTrue(TestLoop.until(() -> Collections.frequency(events, "onDownloadStop") == 2, 10_000));
        assertFalse(new File(a.getFileSavePath()).exists());
        assertTrue(new File(b.getFileSavePath()).exists());
        assertTrue(restart().getDownloadInfoList().isEmpty());
    }

    @Test
    public void retryResumesThreeTimesThenGivesUpAndDeletesTheFile() throws Exception {
        LeDownloadInfo info = record("missing");
        File file = new File(info.getFileSavePath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] { 1 });
        for (int i = 1; i <= 3; i++) {
            assertNull(manager.retryDownload(info));
            assertEquals(i, info.getRetryCount());
        }
        assertTrue(TestLoop.until(() -> Collections.frequency(events, "onDownloadFailed") == 3, 10_000));
        assertSame(info, manager.retryDownload(info));
        assertEquals(3, info.getRetryCount());
        assertFalse(file.exists());
    }

    @Test
    public void databaseFromVersionOneOrTwoUpgradesWithItsRows() throws Exception {
        for (int version = 1; version <= 2; version++) {
            context.deleteDatabase("LecloudDownload.db");
            SQLiteDatabase db = context.openOrCreateDatabase("LecloudDownload.db", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE com_lecloud_download_info_LeDownloadInfo (id INTEGER PRIMARY KEY AUTOINCREMENT, downloadUrl TEXT,"
                    + " fileName TEXT, fileSavePath TEXT, vu TEXT, uu TEXT, progress INTEGER, fileLength INTEGER, autoResume INTEGER,"
                    + " autoRename INTEGER, downloadState INTEGER, retryCount INTEGER, state INTEGER"
                    + (version == 2 ? ", eString1 TEXT, eString2 TEXT, eString3 TEXT, eString4 TEXT, eInt1 INTEGER, eInt2 INTEGER, eInt3 INTEGER" : "") + ")");
            db.execSQL("INSERT INTO com_lecloud_download_info_LeDownloadInfo (vu, downloadState, autoResume) VALUES ('old', 3, 1)");
            db.setVersion(version);
            db.close();

            manager = restart();
            try (SQLiteDatabase upgraded = context.openOrCreateDatabase("LecloudDownload.db", Context.MODE_PRIVATE, null)) {
                assertEquals(4, upgraded.getVersion());
            }
            LeDownloadInfo old = manager.findDownloadInfo("old");
            assertEquals(3, old.getDownloadState());
            assertTrue(old.isAutoResume());
            assertEquals("", old.getUserKey());
            // A new record has every column of the current class.
            record("new");
            assertEquals(2, restart().getDownloadInfoList().size());
        }
    }
}
