// Stand-in for EasyPhotos (com.huantansheng.easyphotos): picker options, and starting the picker.
package com.huantansheng.easyphotos.builder

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.engine.ImageEngine
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.huantansheng.easyphotos.ui.EasyPhotosActivity

/** Exactly one of [activity] and [fragment] is the host that receives the result. */
class AlbumBuilder internal constructor(
    private val activity: FragmentActivity?,
    private val fragment: Fragment?,
    private val cameraOnly: Boolean,
    private val showCamera: Boolean,
    private val engine: ImageEngine?
) {
    private val options = Bundle().apply {
        putBoolean(EasyPhotosActivity.EXTRA_CAMERA_ONLY, cameraOnly)
        putBoolean(EasyPhotosActivity.EXTRA_SHOW_CAMERA, showCamera)
    }

    fun setFileProviderAuthority(authority: String?) = apply { options.putString(EasyPhotosActivity.EXTRA_AUTHORITY, authority) }

    /** Most items that can be picked; 1 by default. */
    fun setCount(count: Int) = apply { options.putInt(EasyPhotosActivity.EXTRA_COUNT, count) }

    /** Items shown as already picked. */
    fun setSelectedPhotos(selectedPhotos: ArrayList<out Photo?>?) = apply {
        options.putParcelableArrayList(EasyPhotosActivity.EXTRA_SELECTED, ArrayList(selectedPhotos.orEmpty().filterNotNull()))
    }

    /** Lists videos besides images. */
    fun setVideo(video: Boolean) = apply { options.putBoolean(EasyPhotosActivity.EXTRA_VIDEO, video) }

    /** Leaves out videos longer than [second] seconds. */
    fun setVideoMaxSecond(second: Int) = apply { options.putInt(EasyPhotosActivity.EXTRA_VIDEO_MAX_SECOND, second) }

    /** Lists only items of these types; [TYPE_VIDEO] keeps videos only. */
    fun filter(vararg types: String) = apply {
        options.putBoolean(EasyPhotosActivity.EXTRA_ONLY_VIDEO, TYPE_VIDEO in types)
    }

    fun onlyVideo() = setVideo(true).filter(TYPE_VIDEO)

    private fun intent(): Intent {
        currentEngine = engine
        val context = activity ?: fragment!!.requireContext()
        return Intent(context, EasyPhotosActivity::class.java).putExtras(options)
    }

    /** The result reaches the host's onActivityResult, the photos under [EasyPhotos.RESULT_PHOTOS]. */
    @Suppress("DEPRECATION")
    fun start(requestCode: Int) {
        if (activity != null) activity.startActivityForResult(intent(), requestCode)
        else fragment!!.startActivityForResult(intent(), requestCode)
    }

    fun start(callback: SelectCallback) {
        val manager = activity?.supportFragmentManager ?: fragment!!.childFragmentManager
        val holder = ResultFragment()
        holder.callback = callback
        manager.beginTransaction().add(holder, ResultFragment::class.java.name).commitNow()
        holder.launch(intent())
    }

    /** Headless fragment that starts the picker and hands its result to the callback. */
    class ResultFragment : Fragment() {
        internal var callback: SelectCallback? = null

        @Suppress("DEPRECATION")
        internal fun launch(intent: Intent) = startActivityForResult(intent, REQUEST)

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Re-created after the process died: the callback is gone, so there is nobody to answer.
            if (callback == null) parentFragmentManager.beginTransaction().remove(this).commit()
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            @Suppress("DEPRECATION")
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode != REQUEST) return
            val callback = callback
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (resultCode == FragmentActivity.RESULT_OK && data != null) {
                @Suppress("DEPRECATION")
                callback?.onResult(data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS),
                    data.getBooleanExtra(EasyPhotos.RESULT_SELECTED_ORIGINAL, false))
            } else {
                callback?.onCancel()
            }
        }

        private companion object {
            const val REQUEST = 0x3e02
        }
    }

    companion object {
        private const val TYPE_VIDEO = "video"

        /** Engine of the album being shown (an engine can't travel in an Intent). */
        internal var currentEngine: ImageEngine? = null
    }
}
