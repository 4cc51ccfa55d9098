package com.zenvetia.calligraphy.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.net.Inet4Address
import java.net.NetworkInterface

/** Facts about the device's network. */
object NetworkUtils {

    /** "WIFI", "MOBILE", "ETHERNET", "OTHER", or "NONE" when not connected. */
    @JvmStatic
    fun getNetworkType(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "NONE"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
            else -> "OTHER"
        }
    }

    /** The device's first non-loopback IPv4 address, or "" when it has none. */
    @JvmStatic
    fun getIPAddress(context: Context?): String = interfaces()
        .flatMap { it.inetAddresses.toList() }
        .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }
        ?.hostAddress.orEmpty()

    /** The hardware address of the first interface that has one, as "aa:bb:..", or null. */
    @JvmStatic
    fun getMacAddress(): String? = interfaces()
        .firstNotNullOfOrNull { nif -> nif.hardwareAddress?.takeIf { it.isNotEmpty() } }
        ?.joinToString(":") { "%02x".format(it) }

    private fun interfaces(): List<NetworkInterface> = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty().filter { it.isUp }
    } catch (e: Exception) {
        emptyList()
    }
}
