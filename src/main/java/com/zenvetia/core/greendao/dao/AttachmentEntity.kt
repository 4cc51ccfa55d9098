package com.zenvetia.core.greendao.dao

/** A file attached to a lesson. */
data class AttachmentEntity(var fileName: String? = null, var fileUrl: String? = null)
