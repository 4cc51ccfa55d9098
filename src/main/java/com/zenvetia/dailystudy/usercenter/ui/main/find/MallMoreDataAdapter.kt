/*
 * Shows MallLiCaiVideoBean items as ItemMallMoreDetailBinding rows through MallMoreViewHolder and
 * handles taps on a row. A logged-in tap reports a play through PlayCountApi on a background
 * coroutine. It then opens the video by its playAddress and title, and finally passes the item to
 * the optional clickListener.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.view.ViewGroup
import app.api.PlayCountApi
import app.util.UserUtils
import com.zenvetia.appblogic.databinding.ItemMallMoreDetailBinding
import com.zenvetia.calligraphy.base.BaseNoHeadRecyclerAdapter
import com.zenvetia.calligraphy.utils.inflater
import com.zenvetia.dailystudy.usercenter.entity.MallLiCaiVideoBean
import login.LoginNavigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import network.ApiServiceFactory

class MallMoreDataAdapter(private val clickListener: ((MallLiCaiVideoBean) -> Unit)? = null) :
    BaseNoHeadRecyclerAdapter<MallLiCaiVideoBean, MallMoreViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MallMoreViewHolder {
        val binding = ItemMallMoreDetailBinding
                .inflate(parent.inflater(), parent, false)
        return MallMoreViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MallMoreViewHolder, position: Int) {
        holder.bind(getItem(position))
        holder.itemView.setOnClickListener {
            // A logged-out user is only sent to login, so neither the play count nor the callback
            // runs.
            if (!UserUtils.isLogin(it.context)) {
                LoginNavigator.login(it.context)
                return@setOnClickListener
            }
            val item = getItem(position)
            // A null id is reported as 0.
            addVideoSeeNum(item.id ?: 0)
            LoginNavigator.openVideo(item.playAddress, item.title)
            clickListener?.invoke(item)
        }
    }

    private fun addVideoSeeNum(id: Int) {
        // The request is not awaited, so the video opens at once, and any exception from the API
        // is only printed.
        GlobalScope.launch (Dispatchers.IO) {
            try {
                val playCountApi = ApiServiceFactory.instance.create(PlayCountApi::class.java)
                playCountApi.addPlayCount(id)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
