package com.zenvetia.calligraphy.base

/** Broadcast actions of the sign-in state: a login finished, the user logged out. */
object AccountActions {
    const val loginSuccessAction = "com.zenvetia.appttstudy.action.LOGIN_SUCCESS"

    fun logoutAction() = "com.zenvetia.appttstudy.action.LOGOUT"
}
