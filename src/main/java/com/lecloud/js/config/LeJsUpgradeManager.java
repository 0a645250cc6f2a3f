/*
 * Keeps a local copy of the page the code loads. checkInitlocalJs extracts the zip bundled in
 * assets when no page path is recorded or the file is gone, and checkUpgrade downloads a new zip
 * when the saved config's MD5 differs from the recorded one. Both unzip into filesDir/lecloud/js
 * and record the page path and the zip MD5 through LeConfigSaveHelper, which is the state they
 * share.
 */
package com.lecloud.js.config;

import android.content.Context;

import com.lecloud.js.config.model.LeConfig;
import com.lecloud.leutils.LeLog;
import com.lecloud.leutils.LeMd5Util;
import com.lecloud.download.exception.HttpException;
import com.lecloud.xutils.http.HttpUtils;
import com.lecloud.xutils.http.ResponseInfo;
import com.lecloud.xutils.http.callback.RequestCallBack;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LeJsUpgradeManager {

    static final String TAG = LeJsUpgradeManager.class.getSimpleName();
    /**
     * new File(filesDir, JS_PATH) treats the leading slash as part of a relative child, which
     * gives filesDir/lecloud/js/.
     */
    private static final String JS_PATH = "/lecloud/js/";
    private static final String JS_NAME = "lecloudMobileSdk.html";
    /**
     * This path serves both as the asset name and as the copy's path under filesDir, which lies
     * inside the extraction folder; the copy is deleted after unzipping.
     */
    private static final String JS_ASSET_FILE = "lecloud/js/"+"lecloudMobileSdk.zip";
    private static Object lock = new Object();
    private static final String JS_TMP_PATH = "lecloud/jstmp/";
    /**
     * This is the download target, and its jstmp folder is wiped before each download and after
     * each successful one.
     */
    private static final String JS_TMP_ZIP_PATH = JS_TMP_PATH+"js.zip";

    public static void checkUpgrade(Context context) {
        LeConfigSaveHelper saveHelper = new LeConfigSaveHelper(context);

        LeConfig cfg = saveHelper.getConfig();
        if (null != cfg && null != cfg.getJsModel()) {
            String upMD5 = cfg.getJsModel().getMd5();
            String jsUrl = cfg.getJsModel().getUrl();
            // This runs before the MD5 is read, so a fresh install has the bundled zip's MD5
            // recorded to compare against.
            checkInitlocalJs(context);//确保内置js已解压到本地目录
            String fileMD5 = LeConfigSaveHelper.getLocalJsMd5(context);
            // The comparison ignores case: "AB12" and "ab12" count as equal and skip the download,
            // and a null server MD5 never triggers one.
            if (null != upMD5 && !upMD5.equalsIgnoreCase(fileMD5)) {//当前lecloudMobileSdk.html是空的或者跟cgi返回的不一样
                upgradeJs(context, jsUrl, upMD5);
            }
        }
    }

    private static void upgradeJs(final Context context, String jsUrl, final String jsMd5) {
        HttpUtils http = new HttpUtils();
        File tempZipFile = new File(context.getFilesDir(), JS_TMP_ZIP_PATH);
        FileHelper.deleteDir(tempZipFile.getParentFile());
        http.download(jsUrl, tempZipFile.getAbsolutePath(), new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                File zipFile = responseInfo.result;
                String fileMd5 = LeMd5Util.getFileMD5(zipFile.getAbsolutePath());
                // Only a zip whose MD5 matches the configured one is extracted; a mismatch just
                // discards the zip and keeps the current page and records.
                if (fileMd5 != null && fileMd5.equalsIgnoreCase(jsMd5)) {//版本检查
                    String filePath = unZip(zipFile, new File(context.getFilesDir(), JS_PATH).getAbsolutePath());
                    if (null != filePath) {
                        LeConfigSaveHelper.setLocalJsPath(context, filePath);
                        LeConfigSaveHelper.setLocalJsMd5(context, jsMd5);
                        LeLog.d(TAG, "upgrade js end");
                    }
                }
                FileHelper.deleteDir(zipFile.getParentFile());
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });

    }

    public static void checkInitlocalJs(Context context) {
        synchronized (lock) {
            String fileName = LeConfigSaveHelper.getLocalJsPath(context);
            if (null == fileName || null == new File(fileName) || !new File(fileName).exists()) {//文件不存在要去copy
                try {
                    // Stages the asset zip under filesDir, unzips it, records its MD5 and the page
                    // path, then deletes the staged zip.
                    String tmpZipPath = copyAssetToFiles(context, JS_ASSET_FILE, JS_ASSET_FILE);
                    String filePath = unZip(new File(tmpZipPath), new File(context.getFilesDir(), JS_PATH).getAbsolutePath());
                    LeConfigSaveHelper.setLocalJsMd5(context, LeMd5Util.getFileMD5(tmpZipPath));
                    LeConfigSaveHelper.setLocalJsPath(context, filePath);
                    FileHelper.deleteDir(new File(tmpZipPath));
                    LeLog.d(TAG, "copy local asset js ok");
                } catch (Exception e) {
                    // A missing asset or a failed extraction is logged, not thrown, so init still
                    // goes on to checkConfig.
                    LeLog.ePrint(TAG, "copy local asset js error " + "\n To 开发者： 如果第一次集成sdk 请检查asset资源是否拷贝 ", e);
                }
            }

        }
    }

    private static String copyAssetToFiles(Context context, String assetName, String outPath) {
        InputStream myInput;
        OutputStream myOutput;
        try {
            File file = new File(context.getFilesDir(),outPath);
            if(file.exists())
                file.delete();
          if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
           }
            file.createNewFile();
            myOutput = new FileOutputStream(file);
            myInput = context.getAssets().open(assetName);
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
            myInput.close();
            myOutput.close();
            return file.getAbsolutePath();
        } catch (Throwable e) {
            // sneakyThrow raises e itself, so the surrounding throw is never reached; it only lets
            // the method end without a return.
            throw LeJsUpgradeManager.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Extracts every file entry of zipfile under dirPath and returns the path of the root-level
     * lecloudMobileSdk.html. It returns null if that entry is absent, the zip cannot be opened or
     * reading fails.
     */
    public static String unZip(File zipfile, String dirPath) {
        FileInputStream fileInputStream;
        ZipInputStream zipInputStream;
        BufferedInputStream bis;
        String pagePath = null;
        try {
            fileInputStream = new FileInputStream(zipfile);
            zipInputStream = new ZipInputStream(fileInputStream);
            bis = new BufferedInputStream(zipInputStream);
            ZipEntry entry=null ;
            FileOutputStream fos;
            BufferedOutputStream bos;
            try {
                while ((entry = zipInputStream.getNextEntry()) != null) {
                    File entryFile = new File(dirPath, entry.getName());
                    // Directory entries are skipped because parent folders are made on demand, and
                    // an entry like "../x" that resolves outside dirPath is skipped too.
                    if (entry.isDirectory() || !isInsideDir(new File(dirPath), entryFile)) {
                        continue;
                    }
                    if (!entryFile.exists()) {
                        new File(entryFile.getParent()).mkdirs();
                    }
                    // Only an exact root name matches: "lecloudMobileSdk.html" sets the path, but
                    // "web/lecloudMobileSdk.html" does not.
                    if (JS_NAME.equals(entry.getName())) {// 获得解压之后的文件路径
                        pagePath = entryFile.getPath();
                    }
                    fos = new FileOutputStream(entryFile);
                    bos = new BufferedOutputStream(fos);
                    int read;
                    // Copies byte by byte through bis; ZipInputStream returns -1 at the end of the
                    // current entry, so each loop writes just one file.
                    while ((read = bis.read()) != -1) {
                        bos.write(read);
                    }
                    bos.close();
                    fos.close();
                }
                bis.close();
                zipInputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
                // A page cut short is no page: the caller keeps the one it has.
                pagePath = null;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return pagePath;
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // Canonical paths resolve ".." and links, and the added separator stops a sibling such as
        // /a/jsX from passing as inside /a/js.
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    // 原样抛出异常（包括受检异常），不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
