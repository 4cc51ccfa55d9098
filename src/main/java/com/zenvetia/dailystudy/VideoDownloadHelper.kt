/*
 * Drives video downloads for a courseware item through a background service, or opens offline
 * playback once the download is done. startDownload loads the stored record for the item, or
 * builds a new one, and maps its stored nStatus to a button state. It then checks the network:
 * with type 0 it shows a toast, and with type 2 it asks for confirmation first. handleStatusClick
 * then moves the state forward: it starts the service or sends a stop request, or it broadcasts
 * completion and opens a player. downloadLive turns live-play data into a courseware item and
 * enters the same path.
 */
package com.zenvetia.dailystudy

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import app.download.VodDownloadDbUtil
import app.util.CommonDialog2
import app.util.ToastUtils
import com.zenvetia.core.greendao.dao.VodDownLoadMyEntity
import com.zenvetia.core.greendao.entity.CoursewareEntity
import com.zenvetia.core.net.UrlResolver
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.course.service.VideoDownloadService
import com.zenvetia.course.ui.Download.DownloadStateButton
import com.zenvetia.dailystudy.learn.entity.LivePlay
import com.zenvetia.appttstudy.R
import login.LoginNavigator
import download.DownloadStatus
import org.json.JSONException
import org.json.JSONObject

object VideoDownloadHelper {

    /**
     * Replaced on every startDownload call; stopDownloadService dereferences it with !!, so it
     * relies on startDownload having run first.
     */
    private var downloadManager: VodDownloadDbUtil? = null
    /**
     * Set by startDownload and then overwritten by handleStatusClick with the state the button
     * moves to.
     */
    private var currentStatus: DownloadStateButton.State? = null

    /**
     * A null courseware returns silently. Unlike startDownload, the replayState check here ignores
     * isMakeUp, so an expired make-up course stops at this toast.
     */
    private fun handleStatusClick(context: Context, entity: CoursewareEntity?, vodDownLoadMyEntity: VodDownLoadMyEntity, status: DownloadStateButton.State) {
        if(entity == null) {
            return
        }
        if (entity.replayState == 1) { //课程已经过期
            showToast(context, context.getString(R.string.al_course_expirse_contact_teacher))
            return
        }
        // INITIAL, STOP and ERROR move to WAIT and start the service. WAIT and START move to STOP
        // and send a stop request. DONE leaves the state and opens playback.
        when (status) {
            DownloadStateButton.State.INITIAL -> {
                //等待状态
                currentStatus = DownloadStateButton.State.WAIT
                startDownloadService(context, vodDownLoadMyEntity)
            }

            DownloadStateButton.State.WAIT -> {
                currentStatus = DownloadStateButton.State.STOP
                stopDownloadService(context, vodDownLoadMyEntity)
            }

            DownloadStateButton.State.START -> {
                currentStatus = DownloadStateButton.State.STOP
                stopDownloadService(context, vodDownLoadMyEntity)
            }

            DownloadStateButton.State.STOP -> {
                currentStatus = DownloadStateButton.State.WAIT
                startDownloadService(context, vodDownLoadMyEntity)
            }

            DownloadStateButton.State.DONE -> {
                // The completion broadcast goes out before either player is opened.
                sendStatusBroadcast(context,vodDownLoadMyEntity,DownloadStatus.FINISH_DOWN.ordinal)
                // Only the two provider values open a player; for any other value, DONE does
                // nothing beyond the broadcast.
                if (vodDownLoadMyEntity.liveProvider == "sunlands") {
                    LoginNavigator.openOfflineVideo(context,
                        vodDownLoadMyEntity.vodSubject?:"",
                        vodDownLoadMyEntity.downLoadId,
                        4,
                        vodDownLoadMyEntity.courseId,
                        null,
                        vodDownLoadMyEntity.downLoadId.toInt(),
                        vodDownLoadMyEntity.courseId.toInt(),
                        0,
                        "",
                        0,
                        0,
                        true, vodDownLoadMyEntity.courseId, null,
                        true, 0,2, 0,0)
                } else if (vodDownLoadMyEntity.liveProvider == "sunlands_pro") {
                    // Compared with the sunlands call, this one also passes roundId and the
                    // download id as its last two arguments.
                    LoginNavigator.openOfflineProVideo(context,
                        vodDownLoadMyEntity.vodSubject?:"",
                        vodDownLoadMyEntity.downLoadId,
                        4,
                        vodDownLoadMyEntity.courseId,
                        null,
                        vodDownLoadMyEntity.downLoadId.toInt(),
                        vodDownLoadMyEntity.courseId.toInt(),
                        0,
                        "",
                        0,
                        0,
                        true, vodDownLoadMyEntity.courseId, null,
                        true, 0,2, 0,vodDownLoadMyEntity.roundId.toInt(), vodDownLoadMyEntity.downLoadId.toInt())
                }
            }

            DownloadStateButton.State.ERROR -> {
                currentStatus = DownloadStateButton.State.WAIT
                startDownloadService(context, vodDownLoadMyEntity)
            }
            else -> {}
        }
    }

    /**
     * Broadcasts the download status of a video.
     */
    private fun sendStatusBroadcast(context:Context,entity: VodDownLoadMyEntity, status:Int) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("type", "video")
            // The three ids are joined with no separator. For example, subject 12, course "345"
            // and download "6" give "123456".
            jsonObject.put("uuid", "${entity.subjectId}${entity.courseId}${entity.downLoadId}")
            jsonObject.put("status", status)
            Log.e("VideoDownloadStatus","send2:  uuid=${jsonObject["uuid"]}, type=${jsonObject["type"]}, status=${jsonObject["status"]}")
            // Receivers match on this action and read the JSON text from the "bundleData" extra.
            val myIntent = Intent("com.freestudy.app.ACTION_VIDEO_DOWN_STATUS")
            myIntent.putExtra("bundleData", jsonObject.toString())
            context.sendBroadcast(myIntent)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun showWifiDialog(context:Context, entity: CoursewareEntity?, vodDownLoadMyEntity: VodDownLoadMyEntity, status: DownloadStateButton.State) {
        // Both branches build the same dialog and differ only in which confirm handler the
        // positive button calls.
        if (context is BaseActivity) {
            CommonDialog2.CommonDialogBuilder(context)
                .setTitle(context.getString(R.string.al_network_tips))
                .setContent(context.getString(R.string.al_wifi_download_tips))
                .setNegativeText(context.getString(R.string.cancel))
                .setPositiveText(context.getString(R.string.go_on))
                .setPositiveClickListener { v -> onWifiConfirmFromActivity(entity, context, vodDownLoadMyEntity, status, v) }
                .create().show()
        } else {
            CommonDialog2.CommonDialogBuilder(context)
                .setTitle(context.getString(R.string.al_network_tips))
                .setContent(context.getString(R.string.al_wifi_download_tips))
                .setNegativeText(context.getString(R.string.cancel))
                .setPositiveText(context.getString(R.string.go_on))
                .setPositiveClickListener { v -> onWifiConfirm(entity, context, vodDownLoadMyEntity, status, v) }
                .create().show()

        }
    }

    private fun onWifiConfirmFromActivity(
        entity: CoursewareEntity?,
        mContext: Context,
        vodDownLoadMyEntity: VodDownLoadMyEntity,
        status: DownloadStateButton.State,
        view: View
    ) {
        // Continues only for a courseware with a non-empty type; downloadLive always sets "video".
        if(entity!=null && !TextUtils.isEmpty(entity.type)) {
            handleStatusClick(mContext, entity, vodDownLoadMyEntity, status)
        }
    }

    private fun onWifiConfirm(
        entity: CoursewareEntity?,
        mContext: Context,
        vodDownLoadMyEntity: VodDownLoadMyEntity,
        status: DownloadStateButton.State,
        view: View
    ) {
        if(entity!=null && !TextUtils.isEmpty(entity.type)) {
            handleStatusClick(mContext, entity, vodDownLoadMyEntity, status)
        }
    }

    /**
     * 开启视频下载后台服务
     */
    private fun startDownloadService(context: Context, entity: VodDownLoadMyEntity) {
        try {
            val intentService = Intent()
            // Records from any other provider return here and the service is never started.
            // Exceptions are printed, not rethrown.
            if (entity.liveProvider != "sunlands_pro" && entity.liveProvider != "sunlands") {
                return
            }
            intentService.setClass(context, VideoDownloadService::class.java) //启动服务
            intentService.putExtra("VodDownLoadMyEntity", entity)
            context.startService(intentService)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 结束视频下载后台服务
     */
    private fun stopDownloadService(context: Context, entity: VodDownLoadMyEntity) {
        val intent = Intent()
        if (entity.liveProvider != "sunlands_pro" && entity.liveProvider != "sunlands") {
            return
        }
        intent.setClass(context, VideoDownloadService::class.java)
        intent.putExtra("VodDownLoadMyEntity", entity)
        // The stop request uses the same service, told apart by the "downStatus" extra. The record
        // is then upserted so the stored copy is kept.
        intent.putExtra("downStatus", "stop")
        context.startService(intent)
        downloadManager!!.upsertEntity(entity)
    }

    fun showToast(mContext: Context, s: String?) {
        ToastUtils.show(mContext, s)
    }

    fun startDownload(context: Context,
                      item: CoursewareEntity,
                      status: DownloadStateButton.State,
                      playResult: LivePlay?) {

        downloadManager = VodDownloadDbUtil(context)
        // 如果播放中课程过期，直接提示
        if (!item.isMakeUp && item.replayState == 1) { //课程已经过期
            showToast(context, context.getString(R.string.al_course_expirse_contact_teacher))
            return
        }

        // Looks the record up by playWebcastId. A stored record keeps its own fields and nStatus,
        // while a new one is filled from the courseware.
        var entity = downloadManager!!.getEntityByDownloadId(item.playWebcastId)
        if (entity == null) {
            entity = VodDownLoadMyEntity()
            entity.liveProvider = item.liveProvider
            entity.downLoadId = item.playWebcastId
            entity.courseId = item.courseId
            entity.vodSubject = item.courseName
            entity.coursePackageName = item.packageName
            entity.isTraining = item.isTraining.toString() + ""
            entity.isMakeUp = item.isMakeUp
            entity.downLoadUrl = item.filePath //downLoadUrl
            entity.teacherName = item.fileName //teacherName
            entity.courseTime = item.courseTime
            entity.readTime = item.bundleName
            entity.subjectId = item.subjectId
            entity.subjectName = item.subjectName
            // roundId is the live task id, or 0 when no live data is given.
            entity.roundId = playResult?.taskId ?: 0

        }
        // The caller's state applies only when nStatus is outside 1 to 5. For example, a stored
        // nStatus of 2 yields STOP, so the tap restarts the download.
        currentStatus = status
        when (entity.nStatus) {
            1 -> currentStatus = DownloadStateButton.State.WAIT
            2 -> currentStatus = DownloadStateButton.State.STOP
            3 -> currentStatus = DownloadStateButton.State.START
            4 -> currentStatus = DownloadStateButton.State.DONE
            5 -> currentStatus = DownloadStateButton.State.ERROR
        }

        // The network check uses the caller's state, so a DONE tap opens offline playback even
        // without a connection.
        if (status != DownloadStateButton.State.DONE) {
            if (UrlResolver.getNetworkType(context) == 0) {
                showToast(context, context.getString(R.string.al_check_network_connect))
                return
            } else if (UrlResolver.getNetworkType(context) == 2) {
                // The dialog receives the status after the stored override.
                showWifiDialog(context, item, entity, currentStatus!!)
                return
            }
        }
        handleStatusClick(context, item, entity, currentStatus!!)

    }

    fun downloadLive(context: Context, liveData: LivePlay?) {

        // With null liveData, the Kotlin toString calls on the ids yield the text "null" rather
        // than failing.
        val courseWareEntity: CoursewareEntity = CoursewareEntity().apply {
            courseId = liveData?.id.toString()
            nstatus = 0
            bundleId = 0
            courseName = liveData?.courseName ?: ""
            courseOnShowId = liveData?.liveId.toString()
            filePath = ""
            isMakeUp = false
            isTraining = 0
            ischeckout = false
            // The provider defaults to "sunlands", which also selects videoSource as the download
            // id below.
            liveProvider = liveData?.platformType ?: "sunlands"
            packageName = liveData?.packageClassName ?: ""
            // For sunlands_pro, a missing videoSourcePro leaves the id null, and any other
            // provider gets an empty id. startDownload then looks the stored record up by this id.
            playWebcastId = when (liveProvider) {
                "sunlands" -> liveData?.videoSource ?: ""
                "sunlands_pro" -> liveData?.videoSourcePro?.toString()
                else -> ""
            }
            replayState = 0
            // subjectId comes from the live task id and becomes part of the broadcast uuid.
            subjectId = liveData?.taskId ?: 0
            subjectName = liveData?.packageClassName ?: ""
            teacherUnitId = liveData?.liveId.toString()
            type = "video"
        }
        // Starts from INITIAL, so a new record goes to WAIT and starts the service, unless a
        // stored nStatus overrides it.
        startDownload(context,courseWareEntity,DownloadStateButton.State.INITIAL,liveData)
    }
}
