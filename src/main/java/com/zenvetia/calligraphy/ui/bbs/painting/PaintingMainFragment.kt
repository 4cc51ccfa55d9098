/*
 * Runs the painting home screen. It shows the home data from the view model and loads its head
 * image. It turns taps into a like, a picture change, or a move to the detail, search or category
 * screens, and logs an event for most taps. onCreateView must fill in the binding before
 * onViewCreated attaches the listeners and asks the view model to load. The click handlers read
 * the latest home data value, so taps made before any data has arrived open nothing.
 */
package com.zenvetia.calligraphy.ui.bbs.painting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import bbs.R as BbsR
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.base.BaseFragment
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.module.bbs.databinding.FragmentPaintingMainBinding
import core.R as CoreR
import router.RouterHelper
import account.BrandManager

class PaintingMainFragment : BaseFragment() {
    /**
     * Assigned in onCreateView; any access before that throws.
     */
    private lateinit var binding: FragmentPaintingMainBinding

    /**
     * Built through the shared factory and scoped to this fragment.
     */
    private val viewModel: PaintingMainViewModel by viewModels { ViewModelFactories.createFactory(this) }

    private fun setupViews() {
        // The observer is tied to the view's lifecycle, so each new home value re-binds the layout
        // and reloads the head image only while the view exists.
        viewModel.getHomeData().observe(viewLifecycleOwner) { home ->
            binding.setHomeData(home)
            Glide.with(this)
                .load(home.headImageUrl)
                .into(binding.ivHeadImage)
        }
        // A like needs a logged-in user. When logged out, only the login prompt appears: no like
        // is sent and no event is logged.
        binding.layoutPaintingInfo.likeButton.setOnClickListener {
            // Not logged in: ask the user to log in first
            if(!BrandManager.loginState().get()) {
                requireActivity().let { activity ->
                    if(!activity.isFinishing)
                        CommonDialog.DialogBuilder(activity)
                            .setTitleRes(CoreR.string.core_warm_prompt)
                            .setContentRes(CoreR.string.core_no_permission_prompt)
                            .setNegativeRes(CoreR.string.recent_watch_right_cancel)
                            .setPositiveRes(CoreR.string.core_login)
                            .setPositiveClickListener {
                                // The login screen is picked by whether one-click login is
                                // available.
                                val loginRoute = if(BrandManager.oneClickLoginState().get())
                                    "/dailylogic/OneClickLoginActivity"
                                else
                                    "/dailylogic/freeloginactivity"
                                RouterHelper.getInstance()
                                    .build(loginRoute)
                                    .withInt("transmit_action", 0)
                                    .navigation(activity)
                            }
                            .create()
                            .show()
                }
                // This early return keeps logged-out users from reaching the like call and its
                // event.
                return@setOnClickListener
            }
            viewModel.like()
            EventTracker.logEvent("click_hp_thumbup", "pic_hp")
        }
        binding.layoutPaintingInfo.studyButton.setOnClickListener {
            // A null opusId is passed on as 0. With no home data yet, nothing opens, but the event
            // below is still logged.
            viewModel.getHomeData().value?.let {
                startActivity(NewPaintingDetailActivity.newIntent(requireActivity(), it.opusId ?: 0))
            }
            EventTracker.logEvent("click_hp_study", "pic_hp")
        }
        // Opens the same detail screen as the study button but logs a different event name.
        binding.paintingStudyButton.setOnClickListener {
            viewModel.getHomeData().value?.let {
                startActivity(NewPaintingDetailActivity.newIntent(requireActivity(), it.opusId ?: 0))
            }
            EventTracker.logEvent("click_painting_study", "pic_hp")
        }
        binding.changePictureButton.setOnClickListener {
            viewModel.changePicture()
            EventTracker.logEvent("click_changepic_button", "pic_hp")
        }
        binding.categoryButton.setOnClickListener {
            startActivity(PaintingSearchActivity.newCategoryIntent(requireActivity()))
            EventTracker.logEvent("click_hp_category", "pic_hp")
        }
        binding.searchInput.setOnClickListener {
            startActivity(PaintingSearchActivity.newSearchIntent(requireActivity()))
            EventTracker.logEvent("click_hp_input", "pic_hp")
        }
        // A tap on the info area outside its buttons also opens the detail screen.
        binding.layoutPaintingInfo.root.setOnClickListener {
            viewModel.getHomeData().value?.let {
                startActivity(NewPaintingDetailActivity.newIntent(requireActivity(), it.opusId ?: 0))
            }
            EventTracker.logEvent("click_otherarea", "pic_hp")
        }
        // Opens the detail screen like the other study paths, but logs no event.
        binding.ivHeadImage.setOnClickListener {
            viewModel.getHomeData().value?.let {
                startActivity(NewPaintingDetailActivity.newIntent(requireActivity(), it.opusId ?: 0))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root itself.
        binding = FragmentPaintingMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observers are attached before loading starts.
        setupViews()
        viewModel.loadData()

        // Logged each time the view is created, including when the view is rebuilt after a return
        // from the back stack.
        EventTracker.logEvent("pic_hp_show", "pic_hp")
    }

}
