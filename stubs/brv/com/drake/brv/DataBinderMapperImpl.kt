// Stand-in for BRV (com.drake.brv): its data-binding mapper; BRV brings no binding layouts of its own.
package com.drake.brv

/** Maps no layouts, like the base adapters' mapper it extends. */
class DataBinderMapperImpl : androidx.databinding.library.baseAdapters.DataBinderMapperImpl()
