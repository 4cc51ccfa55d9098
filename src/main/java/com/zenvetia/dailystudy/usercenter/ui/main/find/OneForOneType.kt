package com.zenvetia.dailystudy.usercenter.ui.main.find

/** The one-to-one online services of the Zhouyi header. */
enum class OneForOneType(val title: String) {
    YEAR("流年运势"),
    LUCK("每日运势"),
    NAME("姓名测算"),
    BAZI("八字精批"),
    FENGSHUI("居家风水"),
    PHONE("手机号测算")
}
