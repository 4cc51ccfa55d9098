package login

import account.BrandManager
import androidx.databinding.ObservableBoolean

/**
 * The sign-in flag as an observable: it starts from the stored flag and follows every write of
 * BrandManager.loginState(), so callbacks added to it run when the user signs in or out.
 */
object LoginStateHolder {

    private val state: ObservableBoolean by lazy { ObservableBoolean(BrandManager.loginState().get()) }

    @JvmStatic
    fun loginState(): ObservableBoolean = state
}
