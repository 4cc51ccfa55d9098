package prefs

import app.prefs.Pref
import user.UserManager
import userstore.AuthStore

// The sign-in screen's values, under the names the SMS-code screen reads them by.

/** The chosen country "short,tel,name" of an overseas number. */
val countryCodePref: Pref<String> get() = UserManager.countryCode()

/** Whether the number was entered as an overseas one. */
val countryCodeVisiblePref: Pref<Boolean> get() = UserManager.overseasPhone()

/** The WeChat code of the sign-in in progress. */
val loginErrorPref: Pref<String> get() = AuthStore.wxAuthCode()
