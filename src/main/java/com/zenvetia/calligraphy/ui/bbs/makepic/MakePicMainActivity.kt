/*
 * Runs the entry screen of a picture-making flow. The user picks one photo from the album or takes
 * one with the camera, and its uri goes to ImageCropActivity. A banner carousel is filled from the
 * view model's banner LiveData, and each banner carries a frame id or scene id that goes through
 * the album pick to the crop screen. The album and camera buttons, a banner tap and the album
 * result each check login first and offer a routed login screen when logged out. Ids passed
 * through createIntent, or through a later intent, open the album directly.
 */
package com.zenvetia.calligraphy.ui.bbs.makepic

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import account.BrandManager
import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.calligraphy.base.GlideImageLoader
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.ui.bbs.painting.StudentPaintingListActivity
import com.zenvetia.calligraphy.ui.bbs.painting.frame.ImageCropActivity
import com.zenvetia.calligraphy.utils.AndroidUtils
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.DimenUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.PermissionHelper
import com.zenvetia.module.bbs.databinding.ActivityMakePicMainBinding
import com.zenvetia.module.bbs.databinding.AdapterMakePicBannerBinding
import com.to.aboomy.pager2banner.ScaleInTransformer
import permission.PermissionChecker
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.zenvetia.appttstudy.R
import router.RouterHelper

class MakePicMainActivity : BaseActivity() {
    companion object {
        /**
         * Builds the launch intent. A null or zero id is never put as an extra, so onCreate and
         * onNewIntent see hasExtra as false and treat it as absent. For example, frameId = 0 and
         * sceneId = 7 puts only "bundleDataExt1" = 7, and the album later opens with frameId null
         * and sceneId 7.
         */
        fun createIntent(
            context: Context,
            frameId: Int? = null,
            sceneId: Int? = null,
        ): Intent =
            Intent().apply {
                setClass(context, MakePicMainActivity::class.java)
                if (frameId != null && frameId != 0) {
                    putExtra("bundleDataExt", frameId)
                }
                if (sceneId != null && sceneId != 0) {
                    putExtra("bundleDataExt1", sceneId)
                }
            }
    }

    /**
     * Assigned first thing in onCreate; every other method that touches views runs after that.
     */
    private lateinit var binding: ActivityMakePicMainBinding

    private val viewModel by viewModels<MakePicMainViewModel> { ViewModelFactories.create(this) }

    /**
     * Four dp converted to whole pixels when the activity object is built, then used as the corner
     * radius of every banner image.
     */
    private val cornerRadius = DimenUtils.dp(4).toInt()

    /**
     * Styles the indicator and the carousel: pages turn every 3000 ms, and margins of 30 and 18
     * are scaled to pixels with DensityUtils.scale(). The adapter is not set here; the banner
     * observer in setupViews sets it once data arrives.
     */
    private fun initBanner() {
        binding.indicator
            .setIndicatorColor(Color.parseColor("#9E9E9E"))
            .setIndicatorStyle(2)
            .setIndicatorSelectorColor(Color.parseColor("#040404"))

        binding.banner
            .setAutoTurningTime(3000)
            .setIndicator(binding.indicator, false)
            .setPageMargin(
                (30 * DensityUtils.scale()).toInt(),
                (18 * DensityUtils.scale()).toInt()
            )
            .addPageTransformer(ScaleInTransformer())
    }

    /**
     * Opens the album for exactly one photo with nothing preselected. Both ids default to null
     * when called from the album button, so the crop screen gets no frame or scene then.
     */
    private fun chooseAlbum(frameId: Int? = null, sceneId: Int? = null) {
        EasyPhotos.createAlbum(this, false, false, GlideImageLoader)
            .setFileProviderAuthority("${AndroidUtils.getAppPackageName(this)}.fileprovider")
            .setCount(1)
            .setSelectedPhotos(arrayListOf())
            .start(object : SelectCallback() {
                override fun onResult(photos: java.util.ArrayList<Photo>?, isOriginal: Boolean) {
                    // Login is checked again on the result because the intent paths in onCreate
                    // and onNewIntent call chooseAlbum without any login check. This is their only
                    // gate.
                    if (!BrandManager.loginState().isLogin()) {
                        // Skips the dialog when the activity is already finishing, since there is
                        // no live window to show it in.
                        if (!isFinishing) {
                            CommonDialog.DialogBuilder(this@MakePicMainActivity)
                                .setTitle(R.string.core_warm_prompt)
                                .setMessage(R.string.core_no_permission_prompt)
                                .setNegativeText(R.string.recent_watch_right_cancel)
                                .setPositiveText(R.string.core_login)
                                .setPositiveClickListener {
                                    // The login route depends on whether one-click login is
                                    // configured; both routes pass transmit_action 0.
                                    val authPath = if (BrandManager.config().isOneClickLogin) {
                                        "/dailylogic/OneClickLoginActivity"
                                    } else {
                                        "/dailylogic/freeloginactivity"
                                    }
                                    RouterHelper.instance()
                                        .build(authPath)
                                        .withInt("transmit_action", 0)
                                        .navigation(this@MakePicMainActivity)
                                }
                                .create()
                                .show()
                        }
                        // A logged-out result stops here, so the picked photo is dropped and no
                        // crop screen starts.
                        return
                    }
                    // A null list or a null uri on the first photo falls back to Uri.EMPTY, so the
                    // crop intent always gets a non-null Uri.
                    val uri = photos?.get(0)?.uri ?: Uri.EMPTY
                    // Forwards the ids unchanged, so a banner's or an intent's frame and scene
                    // reach the crop screen.
                    startActivity(
                        ImageCropActivity.createIntent(this@MakePicMainActivity, uri, frameId, sceneId)
                    )
                }

                // Cancelling leaves this screen as it was, with no navigation and no tracking.
                override fun onCancel() {
                }

            })
    }


    /**
     * Takes one camera photo and crops it with no frame or scene id. Unlike the album result, this
     * result has no login check; only the camera button checks.
     */
    private fun openCamera() {
        EasyPhotos.createCamera(this, false)
            .setFileProviderAuthority("${AndroidUtils.getAppPackageName(this)}.fileprovider")
            .start(object : SelectCallback() {
                override fun onResult(photos: java.util.ArrayList<Photo>?, isOriginal: Boolean) {
                    val uri = photos?.get(0)?.uri ?: Uri.EMPTY
                    startActivity(ImageCropActivity.createIntent(this@MakePicMainActivity, uri))
                }
                override fun onCancel() {
                }

            })
    }

    /**
     * Wires the buttons and the banner observer. It must run before loadBannerData in onCreate so
     * the observer is registered when data comes in.
     */
    private fun setupViews() {
        binding.back.setOnClickListener { finish() }
        binding.album.setOnClickListener {
            if (!BrandManager.loginState().isLogin()) {
                if (!isFinishing) {
                    CommonDialog.DialogBuilder(this)
                        .setTitle(R.string.core_warm_prompt)
                        .setMessage(R.string.core_no_permission_prompt)
                        .setNegativeText(R.string.recent_watch_right_cancel)
                        .setPositiveText(R.string.core_login)
                        .setPositiveClickListener {
                            val authPath = if (BrandManager.config().isOneClickLogin) {
                                "/dailylogic/OneClickLoginActivity"
                            } else {
                                "/dailylogic/freeloginactivity"
                            }
                            RouterHelper.instance()
                                .build(authPath)
                                .withInt("transmit_action", 0)
                                .navigation(this)
                        }
                        .create()
                        .show()
                }
                return@setOnClickListener
            }
            // Only READ_MEDIA_IMAGES is checked here. When it is missing, PermissionHelper asks
            // for storage permission and runs chooseAlbum as its callback; otherwise the album
            // opens at once.
            if (!PermissionChecker.hasPermissions(this, Manifest.permission.READ_MEDIA_IMAGES)) {
                PermissionHelper.requestStoragePermission(this) { chooseAlbum() }
            } else {
                chooseAlbum()
            }
            // Tracked on every logged-in tap, after the permission branch, whether or not
            // permission is finally granted.
            EventTracker.track("click_choose_album", "frame_hp")
        }
        binding.camera.setOnClickListener {
            if (!BrandManager.loginState().isLogin()) {
                if (!isFinishing) {
                    CommonDialog.DialogBuilder(this)
                        .setTitle(R.string.core_warm_prompt)
                        .setMessage(R.string.core_no_permission_prompt)
                        .setNegativeText(R.string.recent_watch_right_cancel)
                        .setPositiveText(R.string.core_login)
                        .setPositiveClickListener {
                            val authPath = if (BrandManager.config().isOneClickLogin) {
                                "/dailylogic/OneClickLoginActivity"
                            } else {
                                "/dailylogic/freeloginactivity"
                            }
                            RouterHelper.instance()
                                .build(authPath)
                                .withInt("transmit_action", 0)
                                .navigation(this)
                        }
                        .create()
                        .show()
                }
                return@setOnClickListener
            }
            // Same pattern for CAMERA: request it with openCamera as the callback, or open
            // directly when it is already held.
            if (!PermissionChecker.hasPermissions(this, Manifest.permission.CAMERA)) {
                PermissionHelper.requestCameraPermission(this) { openCamera() }
            } else {
                openCamera()
            }
            // Like the album event, this fires for every logged-in tap, regardless of the
            // permission outcome.
            EventTracker.track("click_usecamera", "frame_hp")
        }

        // A null or empty emission leaves the current adapter in place. Each non-empty list
        // replaces it with a new BannerAdapter.
        viewModel.getBannerData().observe(this) { banners ->
            banners?.let {
                if (it.isNotEmpty()) {
                    binding.banner.setAdapter(BannerAdapter(this, it))
                }
            }
        }
        // Opens the student painting list with no login check, unlike the other actions.
        binding.studentPaintings.setOnClickListener {

            startActivity(Intent().apply {
                setClass(this@MakePicMainActivity, StudentPaintingListActivity::class.java)
            })
        }
    }

    /**
     * The binding is inflated and set as content before super.onCreate runs; keep it assigned
     * before initBanner and setupViews read it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityMakePicMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        initBanner()
        setupViews()
        viewModel.loadBannerData()

        // hasExtra decides null versus a value. The default of 0 in getIntExtra is never used when
        // the key exists.
        val frameId = if (intent.hasExtra("bundleDataExt")) {
            intent.getIntExtra("bundleDataExt", 0)
        } else {
            null
        }
        val sceneId = if (intent.hasExtra("bundleDataExt1")) {
            intent.getIntExtra("bundleDataExt1", 0)
        } else {
            null
        }
        // Opens the album only on first creation. When the activity is recreated with a saved
        // state, the same launch ids do not reopen it.
        if (savedInstanceState == null && (frameId != null || sceneId != null)) {
            chooseAlbum(frameId, sceneId)
        }

        // Recorded on every creation, including recreation with a saved state.
        EventTracker.track("pic_hp_show", "frame_hp")
    }

    /**
     * Reads the ids from the new intent parameter, not from getIntent(). There is no saved-state
     * guard here, so every delivered intent with an id opens the album again.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val frameId = if (intent.hasExtra("bundleDataExt")) {
            intent.getIntExtra("bundleDataExt", 0)
        } else {
            null
        }
        val sceneId = if (intent.hasExtra("bundleDataExt1")) {
            intent.getIntExtra("bundleDataExt1", 0)
        } else {
            null
        }
        if (frameId != null || sceneId != null) {
            chooseAlbum(frameId, sceneId)
        }
    }

    /**
     * Inner class so that its view holders can reach cornerRadius, isFinishing and chooseAlbum of
     * the activity.
     */
    private inner class BannerAdapter(
        context: Context,
        private val items: List<MakePicMainBannerDataObject>
    ) : RecyclerView.Adapter<BannerViewHolder>() {

        /**
         * Created once per adapter from the activity context and reused for every page inflation.
         */
        private val inflater = LayoutInflater.from(context)

        override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {

            return BannerViewHolder(AdapterMakePicBannerBinding.inflate(inflater, parent, false))
        }

        override fun getItemCount() = items.size
    }

    /**
     * One carousel page: a rounded image that starts the album flow with the banner's ids.
     */
    private inner class BannerViewHolder(
        private val binding: AdapterMakePicBannerBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(banner: MakePicMainBannerDataObject) {
            // Loads showImageUrl into the page's image with the activity's corner radius applied.
            Glide.with(binding.image)
                .load(banner.showImageUrl)
                .transform(RoundedCorners(cornerRadius))
                .into(binding.image)
            binding.root.setOnClickListener {
                if (!BrandManager.loginState().isLogin()) {
                    if (!isFinishing) {
                        CommonDialog.DialogBuilder(this@MakePicMainActivity)
                            .setTitle(R.string.core_warm_prompt)
                            .setMessage(R.string.core_no_permission_prompt)
                            .setNegativeText(R.string.recent_watch_right_cancel)
                            .setPositiveText(R.string.core_login)
                            .setPositiveClickListener {
                                val authPath = if (BrandManager.config().isOneClickLogin) {
                                    "/dailylogic/OneClickLoginActivity"
                                } else {
                                    "/dailylogic/freeloginactivity"
                                }
                                RouterHelper.instance()
                                    .build(authPath)
                                    .withInt("transmit_action", 0)
                                    .navigation(this@MakePicMainActivity)
                            }
                            .create()
                            .show()
                    }
                    return@setOnClickListener
                }
                // Checks both video and image read permission. If either is missing, the storage
                // request runs chooseAlbum with this banner's frameId and sceneId once it
                // completes.
                if (!PermissionChecker.hasPermissions(this@MakePicMainActivity, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES)) {
                    PermissionHelper.requestStoragePermission(this@MakePicMainActivity) {
                        this@MakePicMainActivity.chooseAlbum(
                            frameId = banner.frameId,
                            sceneId = banner.sceneId
                        )
                    }
                } else {
                    this@MakePicMainActivity.chooseAlbum(
                        frameId = banner.frameId,
                        sceneId = banner.sceneId
                    )
                }
                // The label prefers frameId and falls back to sceneId. For frameId null and
                // sceneId 12 it sends "12"; when both are null it sends the string "null".
                EventTracker.track("click_topchart", "frame_hp", (banner.frameId ?: banner.sceneId).toString())
            }
        }
    }
}
