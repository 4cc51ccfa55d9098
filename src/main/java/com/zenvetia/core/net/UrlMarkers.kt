package com.zenvetia.core.net

/** Placeholders that relative URLs carry for a host part that depends on the environment. */
object UrlMarkers {
    const val COMMUNITY_PATH_PLACEHOLDER = "community/"
}
