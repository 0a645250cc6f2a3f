/*
 * Covers the JS page upgrade path against the local PlatformServer. In the first test, dispatcher
 * startup fetches the config, sees a higher page version and replaces the installed page. The test
 * checks the installed md5, the saved config and the page file afterwards. In the second test, a
 * config whose md5 differs from what is served leads to a download but no install. The third test
 * unzips an archive whose page comes after a directory entry.
 */
package com.lecloud.js.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lecloud.TestLoop;
import com.lecloud.dispatcher.manager.LeDispatcherManager;
import com.lecloud.js.config.model.LeConfig;
import com.lecloud.stub.PlatformServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LeJsUpgradeManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private PlatformServer server;

    @Before
    public void setUp() {
        server = PlatformServer.start();
        server.pointLibraryAtMe();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initFetchesConfigAndUpgradesPage() throws Exception {
        // The catalog is edited under its own lock.
        synchronized (server.catalog()) {
            server.catalog().getAsJsonObject("config").addProperty("pageVersion", 2);
        }
        try {
            LeDispatcherManager.initAndStart(context);
            // The md5 of the page installed from the package, before any upgrade.
            String shipped = LeConfigSaveHelper.getLocalJsMd5(context);
            assertNotNull(shipped);
            // The installed md5 changes once the upgrade has been installed.
            assertTrue(TestLoop.until(() -> !shipped.equals(LeConfigSaveHelper.getLocalJsMd5(context)), 5000));
        } finally {
            LeDispatcherManager.destory();
        }
        // The config request carries the app's package name.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /mobile/config/vc.txt?")
                && r.contains("pkg=" + context.getPackageName())));
        LeConfig config = new LeConfigSaveHelper(context).getConfig();
        assertEquals(config.getJsModel().getMd5(), LeConfigSaveHelper.getLocalJsMd5(context));
        assertTrue(new File(LeConfigSaveHelper.getLocalJsPath(context)).isFile());
    }

    @Test
    public void pageWithWrongMd5IsNotInstalled() throws Exception {
        // Installs the packaged page, so there is a baseline md5.
        LeJsUpgradeManager.checkInitlocalJs(context);
        String shipped = LeConfigSaveHelper.getLocalJsMd5(context);
        new LeConfigSaveHelper(context).saveConfig(new LeConfig(new JSONObject().put("module", new JSONObject()
                .put("js", new JSONObject().put("url", server.baseUrl() + "/js/lecloudMobileSdk.zip")
                        .put("md5", "0123456789abcdef0123456789abcdef")))));
        LeJsUpgradeManager.checkUpgrade(context);
        assertTrue(TestLoop.until(() -> server.requests().contains("GET /js/lecloudMobileSdk.zip"), 5000));
        // Waits a further second so that a late install would have happened.
        TestLoop.until(() -> false, 1000);
        assertEquals(shipped, LeConfigSaveHelper.getLocalJsMd5(context));
    }

    @Test
    public void pageAfterADirectoryEntryIsStillUnzipped() throws Exception {
        File zip = new File(context.getCacheDir(), "dir.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The directory entry comes first and has no data.
            out.putNextEntry(new ZipEntry("img/"));
            out.putNextEntry(new ZipEntry("lecloudMobileSdk.html"));
            out.write("<html></html>".getBytes("UTF-8"));
        }
        File dir = new File(context.getCacheDir(), "page");
        // unZip returns the path of the unpacked page file.
        String path = LeJsUpgradeManager.unZip(zip, dir.getPath());
        assertEquals(new File(dir, "lecloudMobileSdk.html").getPath(), path);
        assertEquals("<html></html>", new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
    }
}
