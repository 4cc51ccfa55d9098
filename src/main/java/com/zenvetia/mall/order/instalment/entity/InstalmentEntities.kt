package com.zenvetia.mall.order.instalment.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An instalment offer of a loan channel: the amount it lends and until when the offer holds. */
@Parcelize
class InstalMentEntity(
    var loanCode: String? = null,
    var channelName: String? = null,
    var loanAmount: Float? = null,
    var channelCode: String? = null,
    var loanValidityEndTime: String? = null,
    var loanValidityStartTime: String? = null,
    var valid: Boolean = true,
) : Parcelable

/** What the instalment list needs: the order, its item and the offers already known. */
@Parcelize
class InstalmentParam(
    var orderId: String? = null,
    var itemNo: String? = null,
    var itemTitle: String? = null,
    var instalments: ArrayList<InstalMentEntity> = arrayListOf(),
) : Parcelable
