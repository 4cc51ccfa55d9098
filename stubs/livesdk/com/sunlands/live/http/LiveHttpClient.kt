// Stand-in for the live-class SDK's LiveHttpClient: keeps the token and switch it is given; sends nothing.
package com.sunlands.live.http

object LiveHttpClient {
    private var token: String? = null
    private var enabled = true

    fun setToken(token: String?) {
        this.token = token
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
