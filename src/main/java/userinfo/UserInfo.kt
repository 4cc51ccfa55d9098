/*
 * Encrypts phone and loginPhone in place with a single PhoneCipher key, treating null as empty.
 */
package userinfo

import cipher.PhoneCipher
import com.zenvetia.calligraphy.user.DailyUserInfo

fun DailyUserInfo.encryptPhoneFields() {
    val phoneText = this.phone ?: ""
    val key = PhoneCipher.key
    this.phone = PhoneCipher.encrypt(phoneText, key)
    this.loginPhone = PhoneCipher.encrypt(this.loginPhone ?: "", key)
}
