package com.zenvetia.core.service.courseService;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.zenvetia.core.greendao.dao.DownloadIndexEntity;

/**
 * 下载服务类
 */
public interface CourseDownloadService extends IProvider {
    /*
     * 开始下载
     */
    void startDownload(Context context, DownloadIndexEntity entity, boolean isVip);

    /*
     * 取消下载
     */
    void cancelDownload(Context context, DownloadIndexEntity entity);
}
