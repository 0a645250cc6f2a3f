/*
 * Builds the query strings used with CDE. These are the init string, with port, app id, OS type
 * and the configured ssl_auth, plus log settings in developer mode; a fixed test init string; and
 * the per-play parameter strings for live and VOD. getCdeLogRoot creates cde.txt under
 * <storage>/Android/data/<package>/cde/ and returns its absolute path, or null when that fails.
 * The storage root is external storage when it is mounted and the data directory otherwise.
 */
package com.lecloud.dispatcher.cde;

import android.content.Context;
import android.os.Environment;

import com.lecloud.LeConstants;
import com.lecloud.config.LeCloudPlayerConfig;

import java.io.File;

public class CDEParamsUtils {
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_RTMP = "rtmp";
    public static final String APP_ID      = "600";
    public static final String DEFAULT_PORT = "6990";
    public static final String SSL_AUTH = "1";

    /**
     * 生成CDE初始化参数，开发者模式下附加日志参数
     */
    public static String genCdeInitParams() {
        // With the default SSL_AUTH of 1, this gives
        // "port=6990&app_id=600&ostype=android&ssl_auth=1". The log parameters are appended only
        // in developer mode and only when a log path was obtained.
        String params = "port=" + DEFAULT_PORT + "&" + "app_id=" + APP_ID + "&" + "ostype=android" + "&" + "ssl_auth=" + LeCloudPlayerConfig.getInstance().getSSL_AUTH();
        String root = getCdeLogRoot();
        if (LeCloudPlayerConfig.getInstance().isDeveloperMode()) {
            if (root != null && root != "") {
                params += "&log_type=255" + "&log_file=" + root + "&log_size_capacity=10240000";
            }
        }

        return params;

    }

    public static String genCdeTestInitParams() {
        return "app_id=" + 9 + "&" + "port=" + 26990 + "&" + "term_id=" + 2 + "&" + "app_channel=unknown" + "&" + "custid=test" ;
    }

    /**
     * @param id     直播Id
     * @param custId 用户id
     * @param uuid   唯一键
     */
    public static String genLiveParams(String id, String custId, String uuid) {
        // Differs from genVodParams only in the id key (liveid, not vid) and in ch, which here is
        // the bare customer id instead of "bcloud_" plus the id.
        return "uuid=" + uuid + "&" + "p1=3&p2=32&p3=322" + "&" + "liveid=" + id +
                "&" + "ch=" + custId + "&" + "custid=" + custId;
    }

    /**
     * @param id     点播视频Id
     * @param custId 用户id
     * @param uuid   唯一键
     */
    public static String genVodParams(String id, String custId, String uuid) {
        return "uuid=" + uuid + "&" + "p1=3&p2=32&p3=322" + "&" + "vid=" + id +
                "&" + "ch=bcloud_" + custId + "&" + "custid=" + custId;
    }

    private static String getCdeLogRoot(){
        Context context = LeConstants.getContext();
        String subDir = "/Android/data/";
        if(context != null){
            // Without a Context, the package segment is left out, and the path becomes
            // "/Android/data//cde/".
            subDir += context.getPackageName();
        }
        subDir = subDir + File.separator + "cde" + File.separator;
        String logPath;

        try {

            File logDir = new File(getStorageDir(), subDir);
            // The class lock keeps concurrent callers from racing on creating the directory and
            // the file.
            synchronized (CDEParamsUtils.class) {
                if (!logDir.exists()) {
                    logDir.mkdirs();
                }
                File logFile = new File(logDir.getAbsoluteFile() + "/cde.txt");
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
                logPath = logFile.getAbsolutePath();
            }
            if(logPath == null){
                return null;
            }

        } catch (Exception e) {
            // Any failure, for example an IOException from createNewFile, yields null, and
            // genCdeInitParams then leaves out every log parameter.
            return null;
        }
        return logPath;
    }

    private static File getStorageDir(){
        File storageDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // We can read and write the media
            storageDir = Environment.getExternalStorageDirectory();
        } else {
            // Load another directory, probably local memory
            storageDir = Environment.getDataDirectory();
        }
        return storageDir;
    }

}
