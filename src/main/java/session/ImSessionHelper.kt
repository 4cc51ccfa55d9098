package session

import com.zenvetia.im.service.ImServiceManager

/** IM session bookkeeping on sign-out. */
object ImSessionHelper {
    /** The conversations of [imId] are not kept past its logout. */
    fun onLogout(imId: String?) = ImServiceManager.instance.removeUser(imId)
}
