/*
 * Masks phone numbers by replacing the four characters before the last four with asterisks;
 * numbers shorter than 8 characters come back unchanged.
 */
package com.zenvetia.calligraphy.base

object PhoneNumberMasker {

    fun maskPhone(phone: String?): String {
        if (phone.isNullOrEmpty()) {
            return ""
        }
        if (phone.length < 8) {
            return phone
        }

        // For example, 12345678901 gives prefix 123 and suffix 8901, so the result is 123****8901.
        val prefix = phone.substring(0, phone.length - 8)
        val suffix = phone.substring(phone.length - 4)

        return "${prefix}****${suffix}"
    }
}
