package com.zenvetia.core.netretrofit.bean

/** The data object of a paged answer whose items stand in list. */
open class DataInnerList<T>(val list: T?)
