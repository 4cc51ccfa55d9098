package com.zenvetia.bf.trial

import com.zenvetia.core.IKeepEntity

/** The mini-program order of a "wonderful video" sign-up: the mini program and the teacher's QR code it shows. */
data class GXSignUpBean(var originId: String? = null, var path: String? = null, var wxChatCode: String? = null) : IKeepEntity
