package com.zenvetia.dailystudy.usercenter.ui.integral

/**
 * 弹框按钮点击回调
 **/
interface DrawActionListener {
    /**
     * 抽奖结果中，再次抽奖回调
     * @param type 0免费 1消耗积分
     */
    fun onLottery(type: Int)

    /**
     * 去赚积分
     */
    fun onEarnIntegral()

    /**
     * Called after the win dialog's confirm button, once it is dismissed.
     */
    fun onPrizeConfirmed()
}
