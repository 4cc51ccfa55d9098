package com.zenvetia.core.utils

/** One user action as the action trace records it: who (user, device, app) did what (action key and id) where (page). */
class StatisticsEntity {
    var userId: String? = null
    var userState: Int? = null
    var netType: Int? = null
    var province: String? = null
    var city: String? = null
    var deviceModel: String? = null
    var osVersion: String? = null
    var appVersion: String? = null
    var appSource: String? = null
    var actionId: String? = null
    var actionKey: String? = null
    var pageKey: String? = null
    var channelCode: String? = null
    var deviceOS: String? = null
}
