/*
 * Runs in the background, listens for connectivity broadcasts while it is alive, and tells
 * VideoDownloadService to stop all downloads when the receiver reports a Wi-Fi change. The
 * receiver is registered in onCreate and unregistered in onDestroy. The download database helper
 * made in onCreate picks the record that goes with the stop request.
 */
package com.zenvetia.course.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.Log;

import com.zenvetia.core.greendao.dao.VodDownLoadMyEntity;
import com.zenvetia.course.util.ConnectionChangeReceiver;

import app.util.ToastUtils;

import com.zenvetia.appttstudy.R;

import app.download.VodDownloadDbUtil;

import java.util.List;

public class DownLoadingChangeNetService extends Service implements ConnectionChangeReceiver.NetChangeListener {
    private ConnectionChangeReceiver connectionReceiver;
    private VodDownloadDbUtil downLoadManager;

    public DownLoadingChangeNetService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        downLoadManager = new VodDownloadDbUtil(this);
        // downLoadManager is set before the receiver can fire, because stopAllOnWifiChange reads
        // it through findDownloadingEntity.
        registerNetReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only when started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the registration made in onCreate, so the receiver does not outlive the service.
        unregisterNetReceiver();
    }

    //注册网络变化
    private void registerNetReceiver() {
        // The null check stops a second call from registering another receiver.
        if (connectionReceiver == null) {
            IntentFilter netFilter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            connectionReceiver = new ConnectionChangeReceiver();
            connectionReceiver.setNetChangeListener(this);
            registerReceiver(connectionReceiver,
                    netFilter);
        }
    }

    private void unregisterNetReceiver(){
        unregisterReceiver(connectionReceiver);
    }
    @Override
    public void onNetworkAvailable() {
    }

    @Override
    public void onNetworkLost() {
    }

    @Override
    public void stopAllOnWifiChange() {
        Intent stopIntent = new Intent();
        stopIntent.setClass(this, VideoDownloadService.class);
        ToastUtils.showToast(getApplicationContext(),getString(R.string.course_change_wifi));
        // findDownloadingEntity never returns null, so this extra always carries an entity,
        // possibly an empty one.
        stopIntent.putExtra("VodDownLoadMyEntity", findDownloadingEntity());
        stopIntent.putExtra("downStatus","stopAll");
        // Starting a service from the background can throw on newer Android versions, so the
        // failure is caught and logged and does not crash this service.
        try {
            startService(stopIntent);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("NetChangeService","在后台启动service出问题了，看上报情况是在8.0以上系统");
        }
    }

    // 返回状态为 3 的第一条下载记录，没有则返回空实体
    public VodDownLoadMyEntity findDownloadingEntity(){
        List<VodDownLoadMyEntity> downloadingEntities = downLoadManager.getUndoneEntities();
        VodDownLoadMyEntity entity = new VodDownLoadMyEntity();
        for (int i = 0; i < downloadingEntities.size(); i++) {
            if(downloadingEntities.get(i).getNStatus().intValue() == 3){
                entity = downloadingEntities.get(i);
                break;
            }
        }
        return entity;
    }
}
