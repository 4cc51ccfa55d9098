/*
 * Shows a horizontal list of picture-frame banners and three buttons for turning a photo into a
 * framed painting. The album button and banner taps require a login; when logged out, they show a
 * dialog that opens a login screen. The camera button, its own callback and the student paintings
 * button have no login check. A photo picked from the album or taken with the camera goes to
 * ImageCropActivity; banner taps also pass that banner's frameId and sceneId. onCreateView must
 * set the binding before onViewCreated runs initViews, and the banner observer is registered
 * before loadBannerData is called.
 */
package com.zenvetia.dailystudy.learn.ui

import account.BrandManager
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zenvetia.appblogic.databinding.FragmentPaintingAfterClassBinding
import com.zenvetia.appblogic.databinding.HolderPaintinngAfterClassBannerBinding
import com.zenvetia.calligraphy.base.CommonDialog.DialogBuilder
import com.zenvetia.calligraphy.base.GlideImageLoader
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.ui.bbs.makepic.MakePicMainBannerDataObject
import com.zenvetia.calligraphy.ui.bbs.makepic.MakePicMainViewModel
import com.zenvetia.calligraphy.ui.bbs.painting.StudentPaintingListActivity
import com.zenvetia.calligraphy.ui.bbs.painting.frame.ImageCropActivity
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.DensityUtils2
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.appttstudy.R
import java.util.ArrayList

class PaintingAfterClassFragment() : Fragment() {
    /**
     * This is the only way to set pageIndex; a fragment built with the no-argument constructor
     * reports -1 in every tracking event below.
     */
    constructor(pageIndex: Int) : this() { arguments = Bundle().apply { putInt("pageIndex", pageIndex) } }
    /** Kept in the arguments, so the fragment the system restores (no-argument constructor) has it too. */
    val pageIndex: Int get() = arguments?.getInt("pageIndex", -1) ?: -1

    /**
     * The factory builds the view model, and viewModels scopes it to this fragment, so it outlives
     * view recreation and rotation while the fragment lives.
     */
    private val makePicViewModel: MakePicMainViewModel by
    viewModels { ViewModelFactories.createFactory(this) }

    /**
     * Only onCreateView sets this, so any use before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewBinding: FragmentPaintingAfterClassBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mViewBinding =
            FragmentPaintingAfterClassBinding.inflate(inflater, container, false)
        return mViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        makePicViewModel.loadBannerData()
    }

    private fun initViews() {
        val linearLayoutManager = LinearLayoutManager(requireContext()).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        mViewBinding.bannerList.layoutManager = linearLayoutManager
        val bannerAdapter = BannerAdapter()
        mViewBinding.bannerList.adapter = bannerAdapter

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed; a null or empty
        // list is ignored and the adapter keeps its previous banners.
        makePicViewModel.getBannerData().observe(viewLifecycleOwner) { banners ->
            if (!banners.isNullOrEmpty()) {
                bannerAdapter.submitItems(banners)
            }
        }

        // The click is tracked before the login check, so it is recorded even when the user is
        // logged out; the label is the page index as text, e.g. "3".
        mViewBinding.albumButton.setOnClickListener {
            EventTracker.track(
                "click_submit_homeword_album",
                "after_class_summary_page",
                "$pageIndex"
            )
            if (!BrandManager.getInstance().isLoggedIn()) {
                val context = requireContext()
                // A finishing activity gets no dialog; the click is simply dropped.
                if (context is Activity && context.isFinishing) {
                    return@setOnClickListener
                }
                DialogBuilder(context)
                    .title(R.string.core_warm_prompt)
                    .message(R.string.core_no_permission_prompt)
                    .cancelButton(R.string.recent_watch_right_cancel)
                    .confirmButton(R.string.core_login)
                    .onConfirm {
                        // The route is chosen on each confirm from the one-click login flag, so a
                        // flag change takes effect without recreating the fragment.
                        val path = if (BrandManager.getOneClickLoginEnabled().value()) "/dailylogic/OneClickLoginActivity"
                        else "/dailylogic/freeloginactivity"
                        ARouter.getInstance().build(path)
                            .withInt("transmit_action", 0)
                            .navigation(context)
                    }.build().show()
            } else {
                // Called without a frame or scene, so ImageCropActivity receives null for both.
                pickAlbumPhoto()
                EventTracker.track(
                    "click_choose_album",
                    "frame_hp"
                )
            }
        }
        // Same login gate as the album button, but it opens the camera and tracks different
        // events.
        mViewBinding.cameraButton.setOnClickListener {
            EventTracker.track(
                "click_submit_homeword_photograph",
                "after_class_summary_page",
                "$pageIndex"
            )
            if (!BrandManager.getInstance().isLoggedIn()) {
                val context = requireContext()
                if (context is Activity && context.isFinishing) {
                    return@setOnClickListener
                }
                DialogBuilder(context)
                    .title(R.string.core_warm_prompt)
                    .message(R.string.core_no_permission_prompt)
                    .cancelButton(R.string.recent_watch_right_cancel)
                    .confirmButton(R.string.core_login)
                    .onConfirm {
                        val path = if (BrandManager.getOneClickLoginEnabled().value()) "/dailylogic/OneClickLoginActivity"
                        else "/dailylogic/freeloginactivity"
                        ARouter.getInstance().build(path)
                            .withInt(
                                "transmit_action",
                                0
                            )
                            .navigation(context)
                    }.build().show()
            } else {
                takePhoto()
                EventTracker.track(
                    "click_usecamera",
                    "frame_hp"
                )
            }
        }
        // Opens the student painting list directly, with no login check and no extras.
        mViewBinding.studentPaintingsButton.setOnClickListener {
            val intent = Intent()
            intent.setClass(requireContext(), StudentPaintingListActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * frameId and sceneId default to null and are passed unchanged to the crop screen. The picker
     * allows one photo and starts with nothing preselected, and the file provider authority is the
     * app's package name plus ".fileprovider".
     */
    private fun pickAlbumPhoto(frameId: Int? = null, sceneId: Int? = null) {
        com.huantansheng.easyphotos.EasyPhotos.createAlbum(
            this, false, false,
            GlideImageLoader
        ).setFileProviderAuthority(AndroidUtils.getPackageName(requireContext()) + ".fileprovider")
            .setCount(1)
            .setSelectedPhotos(arrayListOf())
            .start(object : com.huantansheng.easyphotos.callback.SelectCallback() {
                override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                    // Login is checked again after the picker returns, because the session can
                    // change while the picker is open; when logged out, the login dialog is shown
                    // and no crop screen opens.
                    if (!BrandManager.getInstance().isLoggedIn()) {
                        val context = requireContext()
                        if (context is Activity && context.isFinishing) {
                            return
                        }
                        DialogBuilder(context)
                            .title(R.string.core_warm_prompt)
                            .message(R.string.core_no_permission_prompt)
                            .cancelButton(R.string.recent_watch_right_cancel)
                            .confirmButton(R.string.core_login)
                            .onConfirm {
                                val path = if (BrandManager.getOneClickLoginEnabled().value()) "/dailylogic/OneClickLoginActivity"
                                else "/dailylogic/freeloginactivity"
                                ARouter.getInstance()
                                    .build(path)
                                    .withInt(
                                        "transmit_action",
                                        0
                                    )
                                    .navigation(context)
                            }.build().show()
                        return
                    }
                    // With a count of 1, index 0 is the only selection; a null list gives
                    // Uri.EMPTY instead of a photo uri.
                    startActivity(
                        ImageCropActivity
                            .createIntent(
                                this@PaintingAfterClassFragment.requireContext(),
                                photos?.get(0)?.uri ?: Uri.EMPTY, frameId, sceneId
                            )
                    )
                }

                // Cancelling the picker leaves the screen unchanged.
                override fun onCancel() {
                }
            })
    }

    /**
     * Unlike pickAlbumPhoto, this does not check login in the callback and never passes a frame or
     * scene.
     */
    private fun takePhoto() {
        com.huantansheng.easyphotos.EasyPhotos.createCamera(this, false
        ).setFileProviderAuthority(AndroidUtils.getPackageName(requireContext()) + ".fileprovider")
            .start(object : com.huantansheng.easyphotos.callback.SelectCallback() {
                // A null photo list makes the crop screen start with Uri.EMPTY.
                override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                    startActivity(
                        ImageCropActivity
                            .createIntent(
                                this@PaintingAfterClassFragment.requireContext(),
                                photos?.get(0)?.uri ?: Uri.EMPTY
                            )
                    )
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * An inner class so it can use the fragment's requireContext, pageIndex and pickAlbumPhoto;
     * the binding is inflated from the parent unless one is passed in.
     */
    inner class BannerViewHolder(
        parent: ViewGroup,
        private val itemBinding: HolderPaintinngAfterClassBannerBinding =
            HolderPaintinngAfterClassBannerBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
    ) : RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(banner: MakePicMainBannerDataObject) {
            // Glide is bound to the image view, so the load follows that view's lifecycle. The
            // corner radius is 10 dp converted to pixels, e.g. 30 px at a density of 3.
            Glide.with(itemBinding.bannerImage)
                .load(banner.showImageUrl)
                .transform(
                    RoundedCorners(
                        DensityUtils2.dpToPx(requireContext(), 10f).toInt()
                    )
                )
                .into(itemBinding.bannerImage)
            // The listener is replaced on every bind, so a recycled holder always acts on the
            // banner it currently shows.
            itemBinding.root.setOnClickListener {
                if (!BrandManager.getInstance().isLoggedIn()) {
                    val context = requireContext()
                    if (context is Activity && context.isFinishing) {
                        return@setOnClickListener
                    }
                    DialogBuilder(context)
                        .title(R.string.core_warm_prompt)
                        .message(R.string.core_no_permission_prompt)
                        .cancelButton(R.string.recent_watch_right_cancel)
                        .confirmButton(R.string.core_login)
                        .onConfirm {
                            val path = if (BrandManager.getOneClickLoginEnabled().value()) "/dailylogic/OneClickLoginActivity"
                            else "/dailylogic/freeloginactivity"
                            ARouter.getInstance()
                                .build(path)
                                .withInt(
                                    "transmit_action",
                                    0
                                )
                                .navigation(context)
                        }.build().show()
                    return@setOnClickListener
                }
                // The banner's frame and scene ids are forwarded, so the crop screen can start
                // from that template.
                pickAlbumPhoto(
                    banner.frameId,
                    banner.sceneId
                )
                // The label joins pageIndex with frameId, falling back to sceneId when frameId is
                // null: page 2, frameId null, sceneId 7 gives "2,7"; both null gives "2,null".
                EventTracker.track(
                    "click_picture_frame_meke_the_same",
                    "after_class_summary_page",
                    "${pageIndex},${banner.frameId ?: banner.sceneId}"
                )
            }
        }
    }

    inner class BannerAdapter : RecyclerView.Adapter<BannerViewHolder>() {
        /**
         * Elements may be null; such entries still count as rows but are never bound.
         */
        private var items: List<MakePicMainBannerDataObject?> = ArrayList()

        /**
         * The list is replaced as a whole and every row is redrawn, with no diffing.
         */
        fun submitItems(items: List<MakePicMainBannerDataObject>) {
            this.items = items
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
            return BannerViewHolder(parent)
        }

        override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
            // Null entries are skipped, so their holder is not rebound.
            items[position]?.let { holder.bind(it) }
        }

        /**
         * Null entries are included in this count.
         */
        override fun getItemCount(): Int {
            return items.size
        }
    }
}
