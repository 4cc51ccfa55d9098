/*
 * Holds the learn screen's list adapters: pagers that build one fragment per course type or SKU, a
 * course material list that opens files by type, and a public class list fragment. Each pager
 * copies the list it is given and reports POSITION_NONE, so every notifyDataSetChanged rebuilds
 * all pages through getItem. The calendar pager keeps the page last made primary in
 * currentFragment. A public class page loads its data for the SKU id that newInstance put in its
 * arguments, and shows each class as a text row that routes to the course detail.
 */
package com.zenvetia.dailystudy.learn.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvetia.calligraphy.customtab.CourseTypeBean
import com.zenvetia.calligraphy.customtab.PublicClassSkuBean
import com.zenvetia.core.greendao.dao.ChatMessageToUserEntity
import com.zenvetia.core.ui.gallery.ImageGalleryActivity
import com.zenvetia.dailystudy.learn.entity.CourseDataEntity
import com.zenvetia.dailystudy.learn.ui.CourseCalendarLabelFragment
import com.zenvetia.dailystudy.learn.vm.PublicClassViewModel

/** The lessons of the chosen calendar day: the package lesson rows. */
class CourseCalendarRvAdapter : LearnIxbeVexRvAdapter()

/** One lesson list per course type of the chosen calendar day. */
class CourseCalendarVpAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var types: List<CourseTypeBean> = emptyList()
    private var classId: Int? = null
    var currentFragment: Fragment? = null
        private set

    fun setClassId(id: Int?) {
        classId = id
    }

    fun setCourseTypes(list: List<CourseTypeBean>?) {
        // Copying means later edits to the caller's list cannot change the page count behind the
        // pager; null gives zero pages.
        types = ArrayList(list.orEmpty())
        notifyDataSetChanged()
    }

    override fun getCount() = types.size
    /**
     * POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged, so a
     * new type list never shows old fragments.
     */
    override fun getItemPosition(obj: Any) = POSITION_NONE
    override fun getPageTitle(position: Int) = types[position].name
    override fun getItem(position: Int): Fragment = CourseCalendarLabelFragment.newInstance(types[position])

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        // The pager passes the page it now shows; the safe cast gives null when that object is not
        // a Fragment.
        currentFragment = obj as? Fragment
    }
}

/** The files of a lesson's course material: an image opens the gallery, others the file page. */
class CourseDataRvAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var files: List<CourseDataEntity> = emptyList()
    private var lessonId: Int? = null

    /**
     * Files and lessonId are replaced together, then the whole list redraws.
     */
    fun setData(list: List<CourseDataEntity>?, id: Int?) {
        files = list.orEmpty()
        lessonId = id
        notifyDataSetChanged()
    }

    override fun getItemCount() = files.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply {
            // 16 dp in pixels, e.g. 32 px at density 2.
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val file = files[position]
        (holder.itemView as TextView).text = file.fileName
        holder.itemView.setOnClickListener {
            // fileType 0 is an image, shown alone in the gallery at index 0; every other type goes
            // to the chat file download page.
            if (file.fileType == 0) {
                // NEW_TASK lets the activity start from a context that is not an activity.
                context.startActivity(ImageGalleryActivity.newIntent(context, arrayListOf(file.filePath), 0)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } else {
                // A missing id or size becomes 0 in the entity handed to the download page.
                val entity = ChatMessageToUserEntity(file.id ?: 0, file.fileName, file.fileSize ?: 0, file.filePath)
                ARouter.getInstance().build("/message/ChatFileDownloadActivity").withParcelable("chatMsgEntity", entity).navigation()
            }
        }
    }
}

/** One page of public classes per SKU. */
class PublicClassLabelVpAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var skus: List<PublicClassSkuBean> = emptyList()

    fun setData(list: List<PublicClassSkuBean>) {
        // Copied for the same reason as in the calendar pager, then all pages are rebuilt.
        skus = ArrayList(list)
        notifyDataSetChanged()
    }

    override fun getCount() = skus.size
    override fun getItemPosition(obj: Any) = POSITION_NONE
    override fun getPageTitle(position: Int) = skus[position].skuName
    override fun getItem(position: Int): Fragment = PublicClassListFragment.newInstance(skus[position].skuId)
}

/** The public classes of one SKU; a class opens its course detail. */
class PublicClassListFragment : Fragment() {
    private val viewModel: PublicClassViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view as RecyclerView
        // Each emission builds a new adapter over the delivered list and replaces the previous
        // one.
        viewModel.classList.observe(viewLifecycleOwner) { classes ->
            list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = classes.size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                        val pad = (16 * resources.displayMetrics.density).toInt()
                        setPadding(pad, pad, pad, pad)
                    }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val c = classes[position]
                    (holder.itemView as TextView).text = "${c.courseName.orEmpty()}\n${c.lecturerName.orEmpty()}  ${c.liveStartTime.orEmpty()}"
                    holder.itemView.setOnClickListener {
                        // Course type 5 is sent for every public class; the id goes as a string,
                        // null when the class has none.
                        ARouter.getInstance().build("/dailylogic/PublicCourseDetailActivity")
                            .withString("courseId", c.id?.toString()).withInt("courseType", 5).navigation(it.context)
                    }
                }
            }
        }
        // A fragment created without newInstance has no skuId argument and loads SKU 0.
        viewModel.loadClassList(arguments?.getInt("skuId") ?: 0)
    }

    companion object {
        fun newInstance(skuId: Int) = PublicClassListFragment().apply { arguments = Bundle().apply { putInt("skuId", skuId) } }
    }
}
