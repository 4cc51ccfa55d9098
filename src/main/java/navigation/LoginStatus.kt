package navigation

import androidx.databinding.ObservableBoolean
import login.LoginStateHolder

/** The observable sign-in flag (LoginStateHolder's) under the name loggedIn. */
object LoginStatus {
    val loggedIn: ObservableBoolean
        get() = LoginStateHolder.loginState()
}
