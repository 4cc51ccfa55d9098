/*
 * Two-method callback interface with no default bodies, so implementers must supply both.
 */
package com.zenvetia.calligraphy.base

interface ActionCallback {

    fun onStart()//开始时的回调

    fun onStop()//结束后的回调

}
