package com.zenvetia.calligraphy.base

/** The row click listener of [BaseNoHeadRecyclerAdapter]: an [ItemClickListener]. */
typealias OnItemClickListener = ItemClickListener
