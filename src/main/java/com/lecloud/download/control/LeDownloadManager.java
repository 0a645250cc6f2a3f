/*
 * Keeps a list of download records in SQLite and runs the HTTP downloads that fill them. One
 * shared instance opens the database, loads every LeDownloadInfo row into an in-memory list, and
 * keeps list and table in step through updateDownloadData. addDownload and resumeDownload start a
 * download, store its handler in a map keyed by download URL, and mark the record waiting. From
 * then on that download's ManagerCallBack writes state and progress to the database and tells
 * registered observers when the download starts, progresses, succeeds, fails or is cancelled. Stop
 * and cancel look the handler up by URL; cancel also deletes the row and, if asked, the local
 * file.
 */
package com.lecloud.download.control;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lecloud.download.info.LeDownloadInfo;
import com.lecloud.download.observer.LeDownloadObserver;
import com.lecloud.leutils.LeLog;
import com.lecloud.xutils.db.converter.ColumnConverter;
import com.lecloud.xutils.db.converter.ColumnConverterFactory;
import com.lecloud.xutils.db.sqlite.ColumnDbType;
import com.lecloud.xutils.db.sqlite.DbUtils;
import com.lecloud.xutils.db.sqlite.Selector;
import com.lecloud.xutils.db.table.Table;
import com.lecloud.xutils.exception.DbException;
import com.lecloud.download.exception.HttpException;
import com.lecloud.xutils.http.HttpHandler;
import com.lecloud.xutils.http.HttpUtils;
import com.lecloud.xutils.http.ResponseInfo;
import com.lecloud.xutils.http.callback.RequestCallBack;
import com.lecloud.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide manager; each public method works on the shared list, handler map and observers
 * below.
 */
public class LeDownloadManager {

    /**
     * Created lazily by getInstance and then kept.
     */
    private static LeDownloadManager sInstance;

    /**
     * Upper bound for retryDownload: a stored retry count of 0, 1 or 2 allows another attempt, and
     * 3 stops retrying.
     */
    private final int DOWNLOAD_MAX_RETRY = 3;
    private final String TAG = "LeDownloadManager";
    private final String DB_NAME = "LecloudDownload.db";
    /**
     * Package-private so the inner callback class can show toasts and write rows through them.
     */
    Context mContext;
    DbUtils mDb;
    /**
     * Cached copy of the table. It can be null only while the constructor runs; updateDownloadData
     * and cancelDownload call it without a null check.
     */
    private List<LeDownloadInfo> mDownloadInfoList;
    /**
     * Keyed by download URL, so two records with the same URL share one entry. put replaces the
     * older handler, and none of the methods here remove entries.
     */
    private Map<String, HttpHandler<File>> mDownloadHandlerMap = new HashMap<String, HttpHandler<File>>();
    // 下载最大并发数
    private int mMaxDownloadThread = 3;

    /**
     * Every callback walks this list, and registerDownloadObserver keeps duplicates out of it.
     */
    List<LeDownloadObserver> mObservers = new ArrayList<LeDownloadObserver>();

    private LeDownloadManager(Context context) {
        // Registered before the database is opened and read, so the HttpHandler.State field of
        // each record is stored as an integer column through HttpHandlerStateConverter.
        ColumnConverterFactory.registerColumnConverter(HttpHandler.State.class, new HttpHandlerStateConverter());
        mContext = context;
        // Schema version 4. onUpgrade gets the version found on disk, and the switch below adds
        // the columns that version lacks.
        mDb = DbUtils.create(mContext, DB_NAME, 4, new DbUtils.DbUpgradeListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                // A version 1 table gets eleven new columns, a version 2 or 3 table only four. If
                // the table is missing it is created with the current schema. The ALTERs share one
                // try, so the first failure skips the rest.
                switch (oldVersion) {
                    case 1:
                        try {
                            if (!db.tableIsExist(LeDownloadInfo.class)) {
                                db.createTableIfNotExist(LeDownloadInfo.class);
                            } else {
                                db.execNonQuery("ALTER TABLE " + Table.get(db, LeDownloadInfo.class).tableName + " ADD COLUMN userKey TEXT DEFAULT ''");
                                db.execNonQuery("ALTER TABLE " + Table.get(db, LeDownloadInfo.class).tableName + " ADD COLUMN rateText TEXT DEFAULT 21");
                                db.execNonQuery("ALTER TABLE " + Table.get(db, LeDownloadInfo.class).tableName + " ADD COLUMN payerName TEXT DEFAULT ''");
                                db.execNonQuery("ALTER TABLE " + Table.get(db, LeDownloadInfo.class).tableName + " ADD COLUMN checkCode TEXT DEFAULT ''");

                                db.execNonQuery("ALTER TABLE " + Table.get(db, LeDownloadInfo.class).tableName + " ADD COLUMN eString1 TEXT DEFAULT ''");
                                db.execNonQuery("ALTER TABLE " + Table.get(db, LeDownloadInfo.class).tableName + " ADD COLUMN eString2 TEXT DEFAULT ''");
                                db.execNonQuery("ALTER TABLE " + Table.get(db, LeDownloadInfo.class).tableName + " ADD COLUMN eString3 TEXT DEFAULT ''");
                                db.execNonQuery("ALTER TABLE " + Table.get(db, LeDownloadInfo.class).tableName + " ADD COLUMN eString4 TEXT DEFAULT ''");
                                db.execNonQuery("ALTER TABLE " + Table.get(db, LeDownloadInfo.class).tableName + " ADD COLUMN eInt1 INTEGER");
                                db.execNonQuery("ALTER TABLE " + Table.get(db, LeDownloadInfo.class).tableName + " ADD COLUMN eInt2 INTEGER");
                                db.execNonQuery("ALTER TABLE " + Table.get(db, LeDownloadInfo.class).tableName + " ADD COLUMN eInt3 INTEGER");
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 2:
                    case 3:
                        try {
                            if (!db.tableIsExist(LeDownloadInfo.class)) {
                                db.createTableIfNotExist(LeDownloadInfo.class);
                            } else {
                                db.execNonQuery("ALTER TABLE " + Table.get(db, LeDownloadInfo.class).tableName + " ADD COLUMN checkCode TEXT DEFAULT ''");
                                db.execNonQuery("ALTER TABLE " + Table.get(db, LeDownloadInfo.class).tableName + " ADD COLUMN payerName TEXT DEFAULT ''");
                                db.execNonQuery("ALTER TABLE " + Table.get(db, LeDownloadInfo.class).tableName + " ADD COLUMN rateText TEXT DEFAULT 21");
                                db.execNonQuery("ALTER TABLE " + Table.get(db, LeDownloadInfo.class).tableName + " ADD COLUMN userKey TEXT DEFAULT ''");
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        break;
                }
            }

        });
        // Forced load at startup. A DbException leaves the list null, which the next line replaces
        // with an empty list.
        findDownloadListFromDB(true);
        if (mDownloadInfoList == null) {
            mDownloadInfoList = new ArrayList<LeDownloadInfo>();
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. Only the first caller's
     * Context is kept; later arguments are ignored.
     */
    public static synchronized LeDownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LeDownloadManager(context);
        }
        return sInstance;
    }

    /**
     * Reads the database again only when the cached list is empty. It returns the shared list
     * itself, so changes made by callers change the manager's state.
     */
    public List<LeDownloadInfo> getDownloadInfoList() {
        findDownloadListFromDB(false);
        return mDownloadInfoList;
    }

    /**
     * Counts the cached list only and does not touch the database.
     */
    public int getDownloadInfoSize() {
        if (mDownloadInfoList != null) {
            return mDownloadInfoList.size();
        } else {
            return 0;
        }
    }

    public List<LeDownloadObserver> getDownloadObserver() {
        return mObservers;
    }

    /**
     * Without forceRefresh the database is read only if the list is null or empty. On DbException
     * the previous list, possibly null, is kept; with no table yet the list becomes empty.
     */
    private void findDownloadListFromDB(boolean forceRefresh) {
        if (mDownloadInfoList == null || getDownloadInfoSize() == 0 || forceRefresh) {
            try {
                mDownloadInfoList = mDb.findAll(Selector.from(LeDownloadInfo.class));
                if (mDownloadInfoList == null) {
                    mDownloadInfoList = new ArrayList<LeDownloadInfo>();
                }
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
        }
    }

    /**
     * Read each time a download starts, so a new value affects only downloads started afterwards.
     */
    public int getMaxDownloadThread() {
        return mMaxDownloadThread;
    }

    public void setMaxDownloadThread(int maxDownloadThread) {
        mMaxDownloadThread = maxDownloadThread;
    }

    /**
     * 添加下载引擎监听器
     * 
     * @param observer
     */
    public void registerDownloadObserver(LeDownloadObserver observer) {
        // contains uses equals, so an observer already registered is not added a second time.
        if (!mObservers.contains(observer))
            mObservers.add(observer);
    }

    public void unregisterDownloadObserver(LeDownloadObserver observer) {
        if (mObservers != null)
            mObservers.remove(observer);
    }

    /**
     * 如果下载文件已存在,则更新数据库
     * 
     * @param downloadInfo
     */
    public void exsitDownloadFileUpdateDB(LeDownloadInfo downloadInfo) {

        // 3: 下载完成
        downloadInfo.setDownloadState(LeDownloadObserver.DOWLOAD_STATE_SUCCESS);
        // The record is stored as complete without any transfer, with both flags false. Observers
        // then get the same onDownloadSuccess a finished download produces.
        downloadInfo.setAutoRename(false);
        downloadInfo.setAutoResume(false);
        updateDownloadData(downloadInfo);
        if (mObservers != null) {
            for (LeDownloadObserver observer : mObservers) {
                observer.onDownloadSuccess(downloadInfo);
            }
        }
    }

    public void addDownload(LeDownloadInfo downloadInfo) {
        // Defaults: resume a partial file (true), no renaming (false).
        addDownload(downloadInfo, true, false);
    }

    /**
     * 添加下载<br>
     * info 下载信息<br>
     * autoResume 是否断点续传，true是，false 覆盖<br>
     * autoRename 自动重命名，下载好的文件名
     * 
     * @param downloadInfo
     * @param autoResume
     * @param autoRename
     * @return
     */
    public LeDownloadInfo addDownload(LeDownloadInfo downloadInfo, boolean autoResume, boolean autoRename) {

        // The flags are set before the state checks, so even the early returns carry them. Only
        // the stopped branch and the start path below store them.
        downloadInfo.setAutoRename(autoRename);
        downloadInfo.setAutoResume(autoResume);

        // 10: 已取消
        if (downloadInfo.getDownloadState() == 10) {
            // State 10 is what cancelDownload sets, so a cancelled record is not restarted or
            // stored again.
            return downloadInfo;
        }
        // 2: 已暂停
        if (downloadInfo.getDownloadState() == LeDownloadObserver.DOWLOAD_STATE_STOP) {
            updateDownloadData(downloadInfo); // 保证状态最新的
            return downloadInfo;
        }
        // 0: 等待下载, 1: 下载中: a record whose download is still mapped keeps that one download
        if ((downloadInfo.getDownloadState() == LeDownloadObserver.DOWLOAD_STATE_WAITING || downloadInfo.getDownloadState() == LeDownloadObserver.DOWLOAD_STATE_DOWNLOADING)
                && mDownloadHandlerMap.containsKey(downloadInfo.getDownloadUrl())) {
            return downloadInfo;
        }

        // Each call builds its own HttpUtils; they share one thread pool, so the size limits all downloads.
        HttpUtils httpUtils = new HttpUtils();
        // 配置HTTP请求的线程数
        httpUtils.configRequestThreadPoolSize(mMaxDownloadThread);
        // download() returns the handler at once; ManagerCallBack reports later. The handler is
        // then stored under the URL, replacing any earlier handler for that URL.
        HttpHandler<File> handler = httpUtils.download(downloadInfo.getDownloadUrl(), downloadInfo.getFileSavePath(), autoResume, autoRename,
                new ManagerCallBack(downloadInfo));
        mDownloadHandlerMap.put(downloadInfo.getDownloadUrl(), handler);
        // Copies the handler's current state so the stored record reflects it before any callback
        // runs.
        downloadInfo.setState(handler.getState());
        // 0: 等待下载
        downloadInfo.setDownloadState(LeDownloadObserver.DOWLOAD_STATE_WAITING);
        // Saves the row and adds the record to the cached list if it was not already there.
        updateDownloadData(downloadInfo);
        return downloadInfo;
    }

    /**
     * 重新下载
     * 
     * @param downloadInfo
     */
    public void resumeDownload(LeDownloadInfo downloadInfo) {

        // A null record or an empty URL cannot be downloaded. It is reported as a failure, and
        // observers are told even when the record itself is null.
        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.getDownloadUrl())) {
            // 4: 下载失败; a null record has nothing to store
            if (downloadInfo != null) {
                downloadInfo.setDownloadState(LeDownloadObserver.DOWLOAD_STATE_FAILED);
                try {
                    mDb.saveOrUpdate(downloadInfo);
                } catch (DbException e) {
                    LeLog.ePrint(TAG, e.getMessage());
                }
            }
            if (mObservers != null) {
                for (LeDownloadObserver observer : mObservers) {
                    observer.onDownloadFailed(downloadInfo, "下载失败：" + ";error : 下载地址 是null");
                }
            }
        } else {
            // Unlike addDownload, no state check is made here. The resume and rename flags come
            // from the record, as set by addDownload or loaded from the database.
            HttpUtils httpUtils = new HttpUtils();
            // 配置HTTP请求的线程数
            httpUtils.configRequestThreadPoolSize(mMaxDownloadThread);
            HttpHandler<File> handler = httpUtils.download(downloadInfo.getDownloadUrl(), downloadInfo.getFileSavePath(), downloadInfo.isAutoResume(),
                    downloadInfo.isAutoRename(), new ManagerCallBack(downloadInfo));
            mDownloadHandlerMap.put(downloadInfo.getDownloadUrl(), handler);
            downloadInfo.setState(handler.getState());
            downloadInfo.setDownloadState(LeDownloadObserver.DOWLOAD_STATE_WAITING);
            updateDownloadData(downloadInfo);
        }
    }

    public void resumeAllDownload() {

        if (mDownloadInfoList == null || mDownloadInfoList.size() == 0) {
            return;
        }
        // Stopped, failed, waiting and not-started records are all restarted. Inside
        // resumeDownload, updateDownloadData only replaces an element already in this list, so the
        // loop is not disturbed.
        for (LeDownloadInfo downloadInfo : mDownloadInfoList) {
            // 已完成的跳过
            if (downloadInfo.getDownloadState() == LeDownloadObserver.DOWLOAD_STATE_SUCCESS) {
                continue;
            }
            resumeDownload(downloadInfo);
        }
    }

    /**
     * 暂停下载，同时更新state为PAUSED
     * 
     * @param downloadInfo
     */
    public void stopDownload(LeDownloadInfo downloadInfo) {

        // Only a running download has a mapped handler; none is started here just to be cancelled.
        HttpHandler<File> handler = mDownloadHandlerMap.get(downloadInfo.getDownloadUrl());
        if (handler != null && !handler.isCancelled()) {
            // Cancelling a live handler leaves its state to the handler itself. Otherwise the
            // record's stored State is set to CANCELLED directly, so it reads cancelled either
            // way.
            handler.cancel();
        } else {
            downloadInfo.setState(HttpHandler.State.CANCELLED);
        }

        downloadInfo.setDownloadState(LeDownloadObserver.DOWLOAD_STATE_STOP);
        // State 2 (stopped) is persisted. addDownload later returns early for this state, so a
        // stopped record needs resumeDownload to restart.
        updateDownloadData(downloadInfo);
        if (mObservers != null) {
            for (LeDownloadObserver observer : mObservers) {
                observer.onDownloadStop(downloadInfo);
            }
        }

    }

    public void stopAllDownload() {

        // 存储中的文件
        if (mDownloadInfoList == null || mDownloadInfoList.size() == 0) {
            return;
        }
        // Same per-record steps as stopDownload, but the table is written only once, after the
        // loop, and observers hear onDownloadStop before that write.
        for (LeDownloadInfo downloadInfo : mDownloadInfoList) {
            // 已完成的跳过
            if (downloadInfo.getDownloadState() == LeDownloadObserver.DOWLOAD_STATE_SUCCESS) {
                continue;
            }
            HttpHandler<File> handler = mDownloadHandlerMap.get(downloadInfo.getDownloadUrl());
            if (handler != null && !handler.isCancelled()) {
                handler.cancel();
            } else {
                downloadInfo.setState(HttpHandler.State.CANCELLED);
            }
            downloadInfo.setDownloadState(LeDownloadObserver.DOWLOAD_STATE_STOP);

            if (mObservers != null) {
                for (LeDownloadObserver observer : mObservers) {
                    observer.onDownloadStop(downloadInfo);
                }
            }
        }

        try {
            // If this save fails, the cached list still holds the stopped states while the table
            // keeps the old ones.
            mDb.saveOrUpdateAll(mDownloadInfoList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消下载
     * 
     * @param downloadInfo
     * @param deleteLocalFile
     *            是否删除本地文件
     */
    public void cancelDownload(LeDownloadInfo downloadInfo, boolean deleteLocalFile) {

        // Any live transfer is cancelled first, so it stops writing to the file before the row and
        // file are removed.
        HttpHandler<File> handler = mDownloadHandlerMap.get(downloadInfo.getDownloadUrl());
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }

        try {
            // State 10 is set on the object the caller still holds, so passing it to addDownload
            // again returns without restarting. The file is deleted only after the row delete
            // succeeds; a DbException skips it.
            downloadInfo.setDownloadState(10);
            mDb.delete(downloadInfo);
            if (deleteLocalFile) {
                deleteFile(downloadInfo);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Removed from the cache whatever the database outcome. Removal uses equals, so an equal
        // record also matches.
        mDownloadInfoList.remove(downloadInfo);
        if (mObservers != null) {
            for (LeDownloadObserver observer : mObservers) {
                observer.onDownloadCancel(downloadInfo);
            }
        }
    }

    private void deleteFile(LeDownloadInfo downloadInfo) {
        // With no path there is nothing to delete. The result of delete() is not checked.
        if (downloadInfo.getFileSavePath() == null) {
            return;
        }
        File file = new File(downloadInfo.getFileSavePath());
        if (file.exists()) {
            file.delete();
        }
    }

    public LeDownloadInfo findDownloadInfo(String vu) {
        findDownloadListFromDB(false);
        if (mDownloadInfoList == null) {
            mDownloadInfoList = new ArrayList<LeDownloadInfo>();
        }
        // Loads from the database only when the cache is empty. Returns the first record in list
        // order whose vu equals the argument, or null.
        for (LeDownloadInfo downloadInfo : mDownloadInfoList) {
            if (downloadInfo != null && downloadInfo.getVu().equals(vu)) {
                return downloadInfo;
            }
        }
        return null;
    }

    public LeDownloadInfo createDownloadInfo(LeDownloadInfo downloadInfo) {
        // 5: 未开始下载
        downloadInfo.setDownloadState(5);
        if (mDownloadInfoList == null) {
            mDownloadInfoList = new ArrayList<LeDownloadInfo>();
        }

        try {
            mDb.saveBindingId(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
        mDownloadInfoList.add(downloadInfo);
        return downloadInfo;
    }

    public boolean isDownloadCompleted(String vu) {
        findDownloadListFromDB(false);
        if (mDownloadInfoList == null) {
            mDownloadInfoList = new ArrayList<LeDownloadInfo>();
        }
        // True as soon as any record with this vu is in the success state. With two records for
        // one vu, for example one failed and one complete, the result is true.
        for (LeDownloadInfo downloadInfo : mDownloadInfoList) {
            if (downloadInfo != null && downloadInfo.getVu().equals(vu) && downloadInfo.getDownloadState() == LeDownloadObserver.DOWLOAD_STATE_SUCCESS) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: a stored record with retryCount 1 and a URL becomes 2, is saved, restarted, and
     * null is returned. At 3, or with no URL, the file at the argument's path is deleted and the
     * stored record is returned for the caller to restart. With no vu, or no match, the argument
     * comes back unchanged.
     */
    public LeDownloadInfo retryDownload(LeDownloadInfo downloadInfo) {
        LeDownloadInfo storedInfo = null;
        if (downloadInfo.getVu() != null && !downloadInfo.getVu().isEmpty()) {
            storedInfo = findDownloadInfo(downloadInfo.getVu());
        }

        if (storedInfo == null) {
            return downloadInfo;
        }

        if (storedInfo.getRetryCount() < DOWNLOAD_MAX_RETRY && storedInfo.getDownloadUrl() != null && !storedInfo.getDownloadUrl().isEmpty()) {

            LeLog.d(TAG, "retryDownload < DOWNLOAD_MAX_RETRY ,so resumeDownload");
            storedInfo.setRetryCount((storedInfo.getRetryCount() + 1));
            updateDownloadData(storedInfo);
            resumeDownload(storedInfo);
        } else {
            LeLog.dPrint(TAG, "retry Download restart");
            deleteFile(downloadInfo);
            return storedInfo;
        }
        return null;
    }

    /**
     * Writes every cached record in one saveOrUpdateAll call, for callers that have changed
     * records in memory.
     */
    public void backupDownloadInfoList() {
        try {
            mDb.saveOrUpdateAll(mDownloadInfoList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every ManagerCallBack event calls this. If no handler is mapped and both URL and path are
     * set, it starts a new download with the record's flags and maps it. Unlike addDownload, no
     * thread pool size is configured here.
     */
    public HttpHandler<File> getDownloadHandler(LeDownloadInfo downloadInfo) {
        HttpHandler<File> handler = mDownloadHandlerMap.get(downloadInfo.getDownloadUrl());
        // 当handler为空时，重新new一个
        if (handler == null && downloadInfo.getDownloadUrl() != null && downloadInfo.getFileSavePath() != null) {
            HttpUtils httpUtils = new HttpUtils();
            handler = httpUtils.download(downloadInfo.getDownloadUrl(), downloadInfo.getFileSavePath(), downloadInfo.isAutoResume(),
                    downloadInfo.isAutoRename(), new ManagerCallBack(downloadInfo));
            mDownloadHandlerMap.put(downloadInfo.getDownloadUrl(), handler);
        }

        return handler;
    }

    /**
     * Synchronized because both user calls and download paths reach it. contains and indexOf use
     * equals, so an equal but distinct object replaces the cached one in place; otherwise the
     * record is appended.
     */
    public synchronized void updateDownloadData(LeDownloadInfo downloadInfo) {
        try {
            mDb.saveOrUpdate(downloadInfo);
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }

        if (mDownloadInfoList.contains(downloadInfo)) {
            int indexOf = mDownloadInfoList.indexOf(downloadInfo);
            mDownloadInfoList.set(indexOf, downloadInfo);
        } else
            mDownloadInfoList.add(downloadInfo);
    }

    /**
     * 重命名下载的文件
     * 
     * @param downloadInfo
     */
    public void renameDownloadFile(LeDownloadInfo downloadInfo) {

        // Drops the text after the last dot anywhere in the path, so "/a/b/video.mp4.tmp" becomes
        // "/a/b/video.mp4". The new path is stored on the record before renameTo, whose result is
        // ignored. A path with no dot makes substring throw, which is caught and logged.
        try {
            File file = new File(downloadInfo.getFileSavePath());
            if (file.isFile() && file.exists()) {
                String filePath = downloadInfo.getFileSavePath();
                String pathWithoutExtension = filePath.substring(0, filePath.lastIndexOf("."));
                File fileNewName = new File(pathWithoutExtension);
                downloadInfo.setFileSavePath(pathWithoutExtension);
                file.renameTo(fileNewName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LeLog.ePrint(TAG, " path: " + downloadInfo.getFileSavePath() + "  Uu:" + downloadInfo.getUu() + "  Vu:" + downloadInfo.getVu());
        }

    }

    /**
     * Stores a state as its int value() and reads it back with State.valueOf(int); a null state is
     * written as -1. Text values go through State.valueOf(String).
     */
    @SuppressWarnings("rawtypes")
    class HttpHandlerStateConverter implements ColumnConverter<HttpHandler.State> {

        @Override
        public HttpHandler.State getFieldValue(Cursor cursor, int index) {
            return HttpHandler.State.valueOf(cursor.getInt(index));
        }

        @Override
        public HttpHandler.State getFieldValue(String fieldStringValue) {
            if (fieldStringValue == null)
                return null;
            return HttpHandler.State.valueOf(fieldStringValue);
        }

        @Override
        public Object fieldValue2ColumnValue(HttpHandler.State fieldValue) {
            return fieldValue == null ? -1 : fieldValue.value();
        }

        @Override
        public ColumnDbType getColumnDbType() {
            return ColumnDbType.INTEGER;
        }

    }

    /**
     * One instance per started download, holding the record that each event updates and saves.
     * Only the private constructor sets the extra observer; with the package constructor it stays
     * null, and onLoading skips it.
     */
    @SuppressWarnings("rawtypes")
    public class ManagerCallBack extends RequestCallBack<File> {

        private LeDownloadInfo downloadInfo;

        private LeDownloadObserver observer;

        ManagerCallBack(LeDownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        private ManagerCallBack(LeDownloadInfo downloadInfo, RequestCallBack cb, LeDownloadObserver observer) {
            this.downloadInfo = downloadInfo;
            this.observer = observer;
        }

        @Override
        public void onStart() {

            DownloadToastUtil.getInstances(mContext).showToast(downloadInfo.getFileName() + "开始下载");
            // Each event first copies the handler's current state into the record, then saves the
            // row with mDb.saveOrUpdate directly rather than updateDownloadData.
            HttpHandler handler = getDownloadHandler(downloadInfo);
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            // 1: 下载中
            downloadInfo.setDownloadState(LeDownloadObserver.DOWLOAD_STATE_DOWNLOADING);
            try {
                mDb.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (mObservers != null) {
                for (LeDownloadObserver observer : mObservers) {
                    observer.onDownloadStart(downloadInfo);
                }
            }
        }

        @Override
        public void onCancelled() {

            // The download state is not changed here; stopDownload and stopAllDownload set the
            // stopped state themselves. Observers are told onDownloadStop.
            HttpHandler handler = getDownloadHandler(downloadInfo);
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            try {
                mDb.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (mObservers != null) {
                for (LeDownloadObserver observer : mObservers) {
                    observer.onDownloadStop(downloadInfo);
                }
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            HttpHandler handler = getDownloadHandler(downloadInfo);
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            // total is the full length and current the bytes received so far, as reported by the
            // HTTP layer. The row is written on every progress event.
            downloadInfo.setDownloadState(LeDownloadObserver.DOWLOAD_STATE_DOWNLOADING);
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            try {
                mDb.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (observer != null) {
                observer.onDownloadProgress(downloadInfo);
            }
            if (mObservers != null) {
                for (LeDownloadObserver observer : mObservers) {
                    observer.onDownloadProgress(downloadInfo);
                }
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {

            HttpHandler handler = getDownloadHandler(downloadInfo);
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            // The rename runs before the save, so the row stores the path without its last
            // extension.
            downloadInfo.setDownloadState(LeDownloadObserver.DOWLOAD_STATE_SUCCESS);

            renameDownloadFile(downloadInfo);

            try {
                mDb.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            if (mObservers != null) {
                for (LeDownloadObserver observer : mObservers) {
                    observer.onDownloadSuccess(downloadInfo);
                }
            }

            DownloadToastUtil.getInstances(mContext).showToast(downloadInfo.getFileName() + "下载完成");
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onFailure(HttpException error, String msg) {
            LeLog.ePrint("LeDownloadManager", "Download Failure," + msg);
            if (error != null) {
                LeLog.ePrint("LeDownloadManager", "Download Failure," + error.getExceptionCode());
            }
            HttpHandler handler = getDownloadHandler(downloadInfo);
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
            // State 4 is stored. The message given to observers joins the HTTP message and the
            // exception text, which reads "null" when there is no exception.
            downloadInfo.setDownloadState(LeDownloadObserver.DOWLOAD_STATE_FAILED);
            try {
                mDb.saveOrUpdate(downloadInfo);
            } catch (DbException e) {
                LeLog.ePrint("LeDownloadManager", e.getMessage());
            }
            if (mObservers != null) {
                for (LeDownloadObserver observer : mObservers) {
                    observer.onDownloadFailed(downloadInfo, "下载失败：" + msg + ";error :" + (error != null ? error.getLocalizedMessage() : null));
                }
            }
            DownloadToastUtil.getInstances(mContext).showToast(downloadInfo.getFileName() + "下载失败");
        }
    }

}
