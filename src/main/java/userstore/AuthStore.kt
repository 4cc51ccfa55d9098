package userstore

import app.prefs.Pref
import user.UserManager

/** Sign-in values kept between the WeChat authorisation and the sign-in request. */
object AuthStore {
    /** The WeChat auth code of the sign-in in progress (UserManager.prefs()). */
    fun wxAuthCode(): Pref<String> = UserManager.prefs()
}
