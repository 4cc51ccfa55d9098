/*
 * Lists the paintings the viewer has looked at in a two-column grid, paged through the footprint
 * view model. It also exposes the painting adapter that the other painting screens reuse: each
 * cell shows picture, name and painter, and a tap opens the painting's detail screen.
 */
package com.zenvetia.calligraphy.ui.bbs.painting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.ui.bbs.page.PostListScreen
import com.zenvetia.calligraphy.ui.bbs.page.SimpleItemAdapter

/** The paintings the viewer looked at; a tap opens one. */
class PaintingFootprintActivity : PostListScreen() {
    private val viewModel: PaintingFootprintViewModel by viewModels { ViewModelFactories.createFactory(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup("我的足迹", emptyList()) {}
        // Two columns, matching the other painting grids that use the same adapter.
        binding.recyclerView.layoutManager = GridLayoutManager(this, 2)
        showItems(viewModel, paintingAdapter(this))
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, PaintingFootprintActivity::class.java)

        /** Paintings as picture, name and painter; a tap opens the painting. */
        fun paintingAdapter(context: Context) = SimpleItemAdapter<PaintingSearchDataObject>({ Triple(it.headImageUrl, it.opusName, it.opusAuthor) }) {
            // A painting without an id opens the detail screen with id 0.
            context.startActivity(NewPaintingDetailActivity.newIntent(context, it.opusId ?: 0))
        }
    }
}
