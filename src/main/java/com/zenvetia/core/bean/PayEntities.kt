package com.zenvetia.core.bean

import com.zenvetia.core.IKeepEntity

/**
 * One way to pay at the cashier: a payment channel (isLoan 0; defaultCheckFlag 1 when chosen) or the
 * instalment entry (isLoan 1, with its instalment state in mInstallments).
 */
class PayBankEntity(
    var payMethodCode: String? = null,
    var payMethodName: String? = null,
    var isLoan: Int = 0,
    var defaultCheckFlag: Int = 0,
    var tradeAmount: Double? = null,
    var tradeStatus: String? = null,
    var loanPeriods: Int? = null,
    var payMaxLimitAmount: Double? = null,
    var mInstallmentListSize: Int = 0,
    var mInstallments: String? = null,
) : IKeepEntity

/** The cashier's view of an order: what it costs, what is paid, how long it stays open, the ways to pay. */
class PaymentEntity(
    var orderNumber: String? = null,
    var itemNo: String? = null,
    var itemTitle: String? = null,
    var paymentStatus: String? = null,
    var totalAmount: Double = 0.0,
    var paidAmount: Double = 0.0,
    var waitPaidAmount: Double = 0.0,
    var expiredDate: String? = null,
    var canChangeLoan: Int = 0,
    var isContainLoan: Int = 0,
    var payBankList: List<PayBankEntity>? = null,
) : IKeepEntity
