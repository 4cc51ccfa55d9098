package com.zenvetia.calligraphy.base

/** The broadcasts of the sign-in state: a user signed in, the user signed out. */
object AccountActions {
    const val loginSuccessAction = "com.zenvetia.appttstudy.action.LOGIN_SUCCESS"

    fun logoutAction() = "com.zenvetia.appttstudy.action.LOGOUT"
}
