/*
 * Downloads courseware files and lesson audio to local storage, resuming from a saved byte offset
 * and saving progress and status through the DAO. Each intent carries an entity: onHandleIntent
 * either records a stop for it, or marks the stored row ready, fills in its target path and calls
 * startDownload. Sunlands audio first gets a live room and an audio URL through an HTTP request
 * and the live SDK; other items go straight to a file task, and both kinds run on one shared pool
 * of three threads. The response callbacks copy the body into the file chunk by chunk, checking
 * the static per-file stop flags, advancing endPos and broadcasting progress. They end with status
 * 4 on completion or 5 on failure.
 */
package com.zenvetia.course.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.zenvetia.core.greendao.dao.DownloadCoursewareDaoUtil;
import com.zenvetia.core.greendao.dao.DownloadCoursewareEntity;
import com.zenvetia.core.net.ApiCallback;
import com.zenvetia.core.net.AsyncDownloader;
import com.zenvetia.core.net.RangeDownloader;
import com.zenvetia.core.net.UrlConfig;
import com.sunlands.sunlands_live_sdk.offline.OfflineManager;
import com.sunlands.sunlands_live_sdk.offline.entity.AudioInfo;
import com.sunlands.sunlands_live_sdk.offline.listener.AudioCallback;
import com.sunlands.sunlands_live_sdk.utils.LiveNetEnv;
import com.sunlands.sunlands_live_sdk.websocket.packet.roomclient.PlatformInitParam;

import callback.JsonCallback;

import app.util.AppContextHolder;
import app.util.DensityUtils;
import app.util.LearnGuideType;
import app.util.PathConstants;
import app.util.ToastUtils;
import app.util.UserUtils;

import http.HttpClient;

import live.LiveRoomHelper;

import com.zenvetia.appttstudy.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 课件下载Service
 */

public class DownloadCoursewareService extends IntentService{

    /**
     * Passes the worker thread name to IntentService.
     */
    public DownloadCoursewareService() {
        this("DownloadCoursewareService");
    }
    public DownloadCoursewareService(String name) {
        super(name);
    }

    /**
     * Running total over every chunk written by this service instance, across all downloads; it is
     * only printed and never reset.
     */
    int downloadedBytes = 0; //下载的大小
    int lastReadCount = 0;
    /**
     * Static, so a stop recorded by one service instance is seen by tasks queued from another;
     * keyed by file name, so two entities with the same file name share one flag.
     */
    private static HashMap<String,Boolean> stopFlags=new HashMap<>(); //停止标志
    /**
     * Built during field initialisation, with the service as its context.
     */
    private DownloadCoursewareDaoUtil daoUtil=new DownloadCoursewareDaoUtil(this);
    private boolean paused = false;
    /**
     * Static pool of three threads shared by every service instance; onHandleIntent only queues
     * work, so the single IntentService worker stays free to handle a later stop intent while a
     * download is running.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(3);

    @Override
    public void onCreate() {
        // Sets up the live SDK once per service creation, before any intent is handled, because
        // the sunlands audio path calls OfflineManager.getAudioInfo.
        super.onCreate();

        //初始化直播SDK
        OfflineManager.getInstance().init(getApplicationContext(), 3);
        if (AppContextHolder.getInstance().isReleaseEnv()) {
            OfflineManager.getInstance().setEnvironment(LiveNetEnv.Env.RELEASE);
        } else {
            OfflineManager.getInstance().setEnvironment(LiveNetEnv.Env.RELEASE);
        }
    }
    /**
     * Result is root path + app directory + file name + suffix, with the audio suffix when the
     * course type is "audio"; mkdir creates only the last directory level, so its parent must
     * already exist.
     */
    private String buildFilePath(DownloadCoursewareEntity courseEntity) {
        PathConstants pathUtil=PathConstants.INSTANCE;
        File file=new File(DensityUtils.getRootPath()+pathUtil.getZenvetiaDir());
        if(!file.exists()) {
            file.mkdir();
        }
        // Non-audio files get the zenvetia suffix while downloading; finishTempFile strips it once
        // the download completes.
        if(courseEntity.getCourseType().equals("audio")){
            return DensityUtils.getRootPath()+pathUtil.getZenvetiaDir() + courseEntity.getFileName() +pathUtil.getAudioSuffix();
        }else {
            return DensityUtils.getRootPath()+pathUtil.getZenvetiaDir() + courseEntity.getFileName() +pathUtil.getZenvetiaSuffix();
        }

    }


    @Override
    protected void onHandleIntent(Intent intent) {
        DownloadCoursewareEntity courseEntity = (DownloadCoursewareEntity)intent.getSerializableExtra("DownloadCoursewareEntity");
        if (courseEntity == null) {
            return;
        }
        // Rows already at status 4 (finished) are ignored, so repeating a start does nothing; a
        // null status counts as not finished.
        if(courseEntity.getStatus() == null||courseEntity.getStatus()!=4) {

            boolean stop= intent.getBooleanExtra("stop", false); //停止标志
            // Stopping sets the per-file flag and saves the paused status; the copy loop checks
            // the flag before writing each chunk and leaves endPos at the last written byte, so a
            // later start resumes from there.
            if (stop) { //停止进度
                setStopped(courseEntity.getFileName(), stop); //修改流程
                courseEntity.setStatus(2); //修改进度为暂停
                daoUtil.updateEntity(courseEntity);
                return;
            }

            DownloadCoursewareEntity entity;
            // Items with no course type, and audio items with no bundle id, are dropped without
            // any status change.
            if (courseEntity.getCourseType() == null)
                return;
            if (courseEntity.getCourseType().equals("audio")) {
                if (courseEntity.getBundleId() == null)
                    return;
                // The stored row is reloaded, audio by bundle id and other items by file path,
                // which is also the URL the file task downloads; the intent's copy serves only as
                // a lookup key.
                entity = daoUtil.getDownloadEntity(courseEntity.getBundleId());
            } else {
                entity = daoUtil.getEntity(courseEntity.getFilePath());
            }
            // No stored row means nothing is started or saved.
            if (entity == null) {
                return;
            }
            entity.setStatus(1); //修改为就绪状态
            entity.setHasOpen(false);
            if (entity.getAddTime() == null) {
                entity.setAddTime(System.currentTimeMillis()); //添加时间
            }

            //文件存储路径
            if (entity.getDir() == null||entity.getDir().length()<1) {
                entity.setDir(buildFilePath(entity)); //设置文件路径
            }
            daoUtil.updateEntity(entity); //更新状态
            // Clears any earlier stop for this name; the copy loops read this flag for every chunk
            // and need an entry for the name.
            setStopped(entity.getFileName(), false); //设置非停止状态
            startDownload(entity); //开始下载
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Sunlands audio needs a token request first and reaches startAudioTask only through
     * LiveRoomFetchCallback; every other item is queued as a file task at once.
     */
    private void startDownload(DownloadCoursewareEntity entity) {
        if ("sunlands".equals(entity.getLiveProvider()) && "audio".equals(entity.getCourseType())) {
            Integer bundleId = entity.getBundleId();
            String url = UrlConfig.getPlayerUrl() + "player-war/player/mbToken";
            // The bundle id is sent as teachUnitId; the answer goes to LiveRoomFetchCallback on
            // success or error.
            HttpClient.create()
                    .url(url)
                    .addParam("teachUnitId", bundleId)
                    .addParam("type", "download")
                    .addParam("live_id",-1)
                    .context(this)
                    .build()
                    .enqueue(new LiveRoomFetchCallback(this, entity));
        } else {
            startFileTask(entity);
        }
    }

    private synchronized void setStopped(String fileName, boolean stopped) {
        stopFlags.put(fileName, stopped);
    }


    /**
     * Unboxes the stored Boolean, so the name must have been stored by setStopped first;
     * onHandleIntent does this before each download.
     */
    private synchronized boolean isStopped(String fileName) {
        return stopFlags.get(fileName);
    }

    /**
     * Example: a dir ending in the zenvetia suffix loses that many trailing characters, the file
     * is renamed to the shorter path and the new dir is saved.
     */
    private void finishTempFile(DownloadCoursewareEntity entity) {
        // Only paths ending in the zenvetia suffix are renamed, so audio files, which carry the
        // audio suffix, keep their path.
        if (!entity.getDir().endsWith(PathConstants.INSTANCE.getZenvetiaSuffix())) {
            return;
        }
        File file = new File(entity.getDir());
        // If the file does not exist, dir keeps its suffix and nothing is saved.
        if (file.exists()) {
            entity.setDir(entity.getDir().substring(0, entity.getDir().length() - PathConstants.INSTANCE.getZenvetiaSuffix().length()));
            file.renameTo(new File(entity.getDir()));
            daoUtil.updateEntity(entity);
        }
    }

    /**
     * The broadcast carries no extras, so receivers learn only that some progress changed, not
     * which entity.
     */
    private void sendProgressBroadcast() {
        Intent intent=new Intent();
        intent.setAction("com.zenvetia.app.service.downcoursewareservice.intent_progress_change");
        sendBroadcast(intent);
    }

    /**
     * 获取直播间信息的回调，拿到直播间ID后再获取音频地址
     */
    class LiveRoomFetchCallback extends JsonCallback {

        /**
         * Chain: onResponse reads the room id and requests platform init, PlatformInitCallback
         * asks the SDK for audio info, and AudioUrlCallback queues the audio task; a failure at
         * the request, init or audio-info step calls markAudioFailed.
         */
        LiveRoomFetchCallback(DownloadCoursewareService service, DownloadCoursewareEntity entity) {
            this.service = service;
            this.entity = entity;
        }

        final DownloadCoursewareService service;
        final DownloadCoursewareEntity entity;

        private class PlatformInitCallback implements ApiCallback<PlatformInitParam> {

            @Override
            public void onSuccess(@NonNull PlatformInitParam platformInitParam) {
                OfflineManager.getInstance().getAudioInfo(platformInitParam, new AudioUrlCallback(this));
            }

            @Override
            public void onFailure(@NonNull Exception e) {
                markAudioFailed(fetchCallback.entity);
            }

            private class AudioUrlCallback implements AudioCallback {

                @Override
                public void onAudioCallback(AudioInfo audioInfo) {
                    String audioUrl = audioInfo.getUrl();
                    // A null or empty URL returns quietly, leaving the row at status 1 with no
                    // error shown.
                    if (audioUrl == null || audioUrl.equals("")) {
                        return;
                    }
                    startAudioTask(fetchCallback.entity, audioUrl);
                }

                @Override
                public void onAudioCallbackFailed(String errorMsg) {
                    new StringBuilder().append("onAudioCallback: 自建直播sunlands sdk获取音频地址失败").append(errorMsg);
                    markAudioFailed(fetchCallback.entity);
                }

                private final PlatformInitCallback initCallback;

                private AudioUrlCallback(PlatformInitCallback initCallback) {
                    this.initCallback = initCallback;
                }
            }

            private final LiveRoomFetchCallback fetchCallback;

            private PlatformInitCallback(LiveRoomFetchCallback fetchCallback) {
                this.fetchCallback = fetchCallback;
            }
        }

        @Override
        public void onResponse(JSONObject response, int id) {
            // Spaces are removed from the room id; a missing key yields an empty string from
            // optString, which is still passed on.
            String liveRoomId = response.optString("liveRoomId").replace(" ", "");
            LiveRoomHelper.requestPlatformInit(service.getApplicationContext(), liveRoomId, new PlatformInitCallback(this));
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // A failed token request ends the item at status 5 with a toast and a notice.
            markAudioFailed(entity);
        }
    }

    private void startFileTask(DownloadCoursewareEntity entity) {
        executor.submit(new FileDownloadTask(this,entity));
    }

    /**
     * The URL comes from the SDK rather than the entity, so the task holds it separately.
     */
    private void startAudioTask(DownloadCoursewareEntity entity,String url){
        executor.submit(new AudioDownloadTask(this,url,entity));
    }


    /**
     * 显示错误的通知
     */
    public void showDownloadError(String courseType,int bundleid,String filename,String filepath){

        // The label depends only on whether the type is "audio"; every other type uses the course
        // data text.
        String typerror="";
        if(courseType.equals("audio")){
            typerror=getString(R.string.course_audio);
        }else{
            typerror=getString(R.string.course_data_txt);
        }

        // Saves a notice for the current user with the bundle id, file name and source path; the
        // title and body text come from string resources.
        LearnGuideType.saveNotice(this,
                UserUtils.getUserId(this),
                3,
                bundleid,
                getString(R.string.course_android_download_error),
                typerror+getString(R.string.course_download_fail),
                filename,
                filepath,
                1);
    }

    /**
     * Shows the toast, saves the notice, then stores status 5; the bundle id is unboxed for the
     * notice.
     */
    private void markAudioFailed(DownloadCoursewareEntity entity) {
        showAudioError();
        showDownloadError(entity.getCourseType(), entity.getBundleId(), entity.getFileName(), entity.getFilePath());
        entity.setStatus(5); //更新状态
        daoUtil.updateEntity(entity);
    }

    /**
     * Closes the body first; file is null when opening it failed, and errors while closing the
     * file are ignored.
     */
    private static void closeTransfer(ResponseBody response, RandomAccessFile file) {
        response.close();
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
        }
    }

    private  void showAudioError(){
        // Posted to the main looper so the toast is shown on the main thread, whichever thread
        // calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(DownloadCoursewareService.this,getString(R.string.course_audio_error));
            }
        });
    }
    class FileDownloadTask implements Runnable{

        FileDownloadTask(DownloadCoursewareService service, DownloadCoursewareEntity entity) {
            this.service = service;
            this.entity = entity;
        }

        final DownloadCoursewareService service;
        final DownloadCoursewareEntity entity;

        @Override
        public void run() {
            // Resumes from the saved endPos, or 0 when it is null or zero, and gives the body to
            // FileDownloadResponseCallback.
            AsyncDownloader.getInstance().downloadAsync(entity.getFilePath(),
                    entity.getEndPos()!=null && entity.getEndPos()!=0 ? entity.getEndPos() : 0,
                    new FileDownloadResponseCallback(this));
        }
    }


    class FileDownloadResponseCallback implements RangeDownloader.DownloadCallback<ResponseBody> {

        FileDownloadResponseCallback(FileDownloadTask task) {
            this.task = task;
        }

        final FileDownloadTask task;

        @Override
        public void onSuccess(ResponseBody response) {
            try {
                // The completion check after the loop requires this status 3.
                task.entity.setStatus(3); //修改状态为正在进行

                //设置一下文件大小
                if(task.entity.getSize()==0){
                    task.entity.setSize(response.contentLength());
                }
                daoUtil.updateEntity(task.entity);

                RandomAccessFile file = null;
                try {
                    // Mode "rw" creates the file if missing and keeps existing bytes, so seeking
                    // to endPos continues after the part already written.
                    file = new RandomAccessFile(task.entity.getDir(), "rw");
                    long from = task.entity.getEndPos()!=null && task.entity.getEndPos()!=0 ? task.entity.getEndPos() : 0;
                    file.seek(from);

                    // 10 KB buffer (10240 bytes) per read.
                    byte[] bytes = new byte[1024 * 10];
                    int lastReadCount;
                    while ((lastReadCount = response.byteStream().read(bytes, 0, 1024 * 10)) > 0) { //循环读写
                        // Checked after a read and before the write, so the chunk read when a stop
                        // arrives is dropped and endPos still matches the bytes on disk.
                        if (isStopped(task.entity.getFileName())) { //进度已停止
                            break;
                        }
                        downloadedBytes += lastReadCount; //下载尺寸增加
                        System.out.println(downloadedBytes);

                        file.write(bytes, 0, lastReadCount); //写文件数据

                        // Example: endPos 20480 plus a 10240-byte chunk gives 30720; the row is
                        // saved and a broadcast sent for each chunk, so a later start resumes from
                        // the last saved chunk.
                        task.entity.setEndPos((task.entity.getEndPos()==null?0:task.entity.getEndPos()) + lastReadCount); //更新进度
                        daoUtil.updateEntity(task.entity); //更新数据库

                        //发送广播更新view
                        sendProgressBroadcast();
                    }
                    // The loop also ends when the stream runs out; only that case, with no stop
                    // flag set, renames the file and marks it finished.
                    if (task.entity.getStatus() == 3
                            && !isStopped(task.entity.getFileName())) { //下载完成
                        finishTempFile(task.entity);
                        task.entity.setStatus(4); //更新状态
                        daoUtil.updateEntity(task.entity);
                    }

                } catch (FileNotFoundException e) {
                    task.entity.setStatus(5); //更新状态
                    daoUtil.updateEntity(task.entity);
                    e.printStackTrace();
                } finally {
                    // Runs before the outer catch, so the body and file are closed on every path.
                    closeTransfer(response, file);
                }
            } catch (IOException e) {
                task.entity.setStatus(5); //更新状态
                daoUtil.updateEntity(task.entity);
                e.printStackTrace();
            }

        }

        @Override
        public void onError(int code) {
            // Only 404 shows a toast and saves a notice (when a bundle id is set); every error code
            // still ends with status 5 (failed).
            switch (code) {
                case 404:{
                    showAudioError();
                    if (task.entity.getBundleId() != null) {
                        showDownloadError(task.entity.getCourseType(),
                                task.entity.getBundleId(),task.entity.getFileName(),task.entity.getFilePath());
                    }
                }break;
            }

            task.entity.setStatus(5); //更新状态
            daoUtil.updateEntity(task.entity);
        }
    }

    /**
     * 音频下载线程
     */
    class AudioDownloadTask implements Runnable{
        final DownloadCoursewareService service;
        final String audioUrl;
        final DownloadCoursewareEntity entity;
        AudioDownloadTask(DownloadCoursewareService service, String audioUrl, DownloadCoursewareEntity entity) {
            this.service = service;
            this.audioUrl = audioUrl;
            this.entity = entity;
        }
        @Override
        public void run() {
            // Same resume rule as the file task, but the request goes to the SDK's URL.
            AsyncDownloader.getInstance().downloadAsync(audioUrl,
                    entity.getEndPos()!=null&&entity.getEndPos()!=0? entity.getEndPos() : 0,
                    new AudioDownloadResponseCallback(this));
        }
    }


    /**
     * 音频下载响应
     */
    class AudioDownloadResponseCallback implements RangeDownloader.DownloadCallback<ResponseBody>{

        private final AudioDownloadTask task;
        AudioDownloadResponseCallback(AudioDownloadTask task) {
            this.task = task;
        }

        @Override
        public void onSuccess(ResponseBody response) {
            try {
                //设置一下文件大小
                task.entity.setStatus(3); //修改状态为正在进行
                if(task.entity.getSize()==0){
                    task.entity.setSize(response.contentLength());
                }
                daoUtil.updateEntity(task.entity);

                RandomAccessFile file = null;
                try {
                    file = new RandomAccessFile(task.entity.getDir(), "rw");
                    long from = task.entity.getEndPos()!=null && task.entity.getEndPos()!=0 ? task.entity.getEndPos() : 0;
                    file.seek(from);

                    byte[] bytes = new byte[1024 * 10];
                    int lastReadCount;
                    while ((lastReadCount = response.byteStream().read(bytes, 0, 1024 * 10)) > 0) { //循环读写
                        if (isStopped(task.entity.getFileName())) { //进度已停止
                            break;
                        }
                        downloadedBytes += lastReadCount; //下载尺寸增加
                        System.out.println(downloadedBytes);

                        file.write(bytes, 0, lastReadCount); //写文件数据

                        task.entity.setEndPos((task.entity.getEndPos()==null?0:task.entity.getEndPos()) + lastReadCount); //更新进度
                        daoUtil.updateEntity(task.entity); //更新数据库

                        //发送广播更新view
                        sendProgressBroadcast();
                    }
                    if (task.entity.getStatus() == 3
                            && !isStopped(task.entity.getFileName())) { //下载完成
                        finishTempFile(task.entity);
                        task.entity.setStatus(4); //更新状态
                        daoUtil.updateEntity(task.entity);
                    }

                } catch (FileNotFoundException e) {
                    task.entity.setStatus(5); //更新状态
                    daoUtil.updateEntity(task.entity);
                    e.printStackTrace();
                } finally {
                    closeTransfer(response, file);
                }
            } catch (IOException e) {
                task.entity.setStatus(5); //更新状态
                daoUtil.updateEntity(task.entity);
                e.printStackTrace();
            }

        }

        @Override
        public void onError(int code) {
            // Unlike the file callback, the 404 branch reports without checking the bundle id;
            // every code ends with status 5.
            switch (code) {
                case 404:{
                    showAudioError();
                    showDownloadError(task.entity.getCourseType(),
                            task.entity.getBundleId(),task.entity.getFileName(),task.entity.getFilePath());
                }break;
            }

            task.entity.setStatus(5); //更新状态
            daoUtil.updateEntity(task.entity);
        }
    }

}
