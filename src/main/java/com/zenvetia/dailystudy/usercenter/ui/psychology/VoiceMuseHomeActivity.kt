/*
 * Lists, with row numbers, the voice or meditation audios of a SKU; both the type and the SKU are
 * read from intent extras. The list loads once in onCreate. Each row opens the player screen with
 * the whole list and the tapped audio's id.
 */
package com.zenvetia.dailystudy.usercenter.ui.psychology

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.ActivityVoiceMuseHomeBinding
import com.zenvetia.appblogic.databinding.MuseDetailItemBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.ui.psychology.play.AudioPlayerActivity
import kotlinx.coroutines.launch
import network.ApiServiceFactory

/** The voice ("bundleData" 0) or meditation (1) audios of a SKU ("bundleDataExt1"); a tap plays. */
class VoiceMuseHomeActivity : BaseActivity() {
    private lateinit var binding: ActivityVoiceMuseHomeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityVoiceMuseHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        // Extras default to 0, so a missing type shows voices.
        val type = intent.getIntExtra("bundleData", 0)
        setToolbarTitle(getString(if (type == 0) R.string.find_voice else R.string.find_muse))
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        lifecycleScope.launch {
            // Exceptions and unsuccessful responses both become an empty list, which shows the
            // empty view over an empty adapter.
            val list = try {
                ApiServiceFactory.create(PsychologyApi::class.java)
                    .getMuseList(type, intent.getIntExtra("bundleDataExt1", 0)).takeIf { it.isSuccess }?.data
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }.orEmpty()
            binding.tvEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            binding.recyclerView.adapter = MuseAdapter(list)
        }
    }

    private inner class MuseAdapter(val items: List<MuseDetailList>) : RecyclerView.Adapter<MuseAdapter.Holder>() {
        inner class Holder(val item: MuseDetailItemBinding) : RecyclerView.ViewHolder(item.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(MuseDetailItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val audio = items[position]
            // Row numbers start at 1.
            holder.item.indexText.text = (position + 1).toString()
            holder.item.titleText.text = audio.title
            val seconds = audio.duration ?: 0
            // Formats seconds as mm:ss with no hour part: 125 gives 02:05, 3725 gives 62:05, and
            // null gives 00:00.
            holder.item.durationText.text = String.format("%02d:%02d", seconds / 60, seconds % 60)
            holder.itemView.setOnClickListener {
                // Passes a copy of every item as an ArrayList plus the tapped id; a null id
                // becomes 0.
                startActivity(AudioPlayerActivity.build(this@VoiceMuseHomeActivity, ArrayList(items), audio.courseDetailId ?: 0))
            }
        }
    }
}
