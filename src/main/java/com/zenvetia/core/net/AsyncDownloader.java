/*
 * Runs RangeDownloader downloads on a shared pool of worker threads and reports each outcome
 * through a DownloadCallback instead of returning it. getInstance lazily creates the single
 * instance that owns the pool, and downloadAsync queues one task per call.
 */
package com.zenvetia.core.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

public class AsyncDownloader {
    private static AsyncDownloader instance;
    private ExecutorService executor;

    private AsyncDownloader() {
        // With three fixed threads, a fourth request made while three are still running waits in
        // the pool's queue until a thread is free.
        executor = Executors.newFixedThreadPool(3);
    }

    public static AsyncDownloader getInstance() {
        if (instance == null) {
            instance = new AsyncDownloader();
        }
        return instance;
    }

    //在线程池中下载，结果通过回调返回
    public void downloadAsync(final String url, final long headerUploadSize, final RangeDownloader.DownloadCallback<ResponseBody> callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    ResponseBody response = new RangeDownloader().download(url, headerUploadSize, null);
                    // On success the callback takes ownership of the body. With no callback, the
                    // body is closed here so the OkHttp connection is released.
                    if (callback != null) {
                        callback.onSuccess(response);
                    } else if (response != null) {
                        response.close();
                    }
                } catch (RangeDownloader.NetworkException e) {
                    e.printStackTrace();
                    // Each failure type maps to one fixed code for onError: NetworkException gives
                    // -99997 and HttpException gives 404.
                    if (callback != null) {
                        callback.onError(-99997);
                    }
                } catch (RangeDownloader.HttpException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(404);
                    }
                }
            }
        });
    }
}
