// Stand-in for the JVerification (carrier one-click sign-in) SDK: click callback of a custom view on the authorization page.
package cn.jiguang.verifysdk.api

import android.content.Context
import android.view.View

fun interface JVerifyUIClickCallback {
    fun onClicked(context: Context, view: View)
}
