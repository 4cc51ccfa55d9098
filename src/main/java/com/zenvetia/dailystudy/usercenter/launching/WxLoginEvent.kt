package com.zenvetia.dailystudy.usercenter.launching

/** Posted on the event bus when WeChat sign-in returns: the auth [code], or null when it was refused. */
class WxLoginEvent(val code: String?)
