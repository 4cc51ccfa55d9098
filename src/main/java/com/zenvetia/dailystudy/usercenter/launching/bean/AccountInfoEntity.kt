package com.zenvetia.dailystudy.usercenter.launching.bean

/**
 * The account a login answers with: the user's ids and token; for a WeChat login also whether the
 * account has a phone (1) and its WeChat openId.
 */
data class AccountInfoEntity(
    val userId: Int? = null,
    val extUserId: Int? = null,
    val userToken: String? = null,
    val phone: String? = null,
    val isBindPhone: Int? = null,
    val openId: String? = null
)
