// Stand-in for the binding library (com.hi.dhl.binding): its data-binding mapper; it brings no binding layouts.
package com.hi.dhl.binding

/** Maps no layouts, like the base adapters' mapper it extends. */
class DataBinderMapperImpl : androidx.databinding.library.baseAdapters.DataBinderMapperImpl()
