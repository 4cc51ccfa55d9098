/*
 * Holds the default province name and id as one lazily created shared instance; provinceId can be
 * read anywhere but only set inside the class.
 */
package com.zenvetia.core

import app.util.AppEnvironment
import com.zenvetia.appttstudy.R

/**
 * @Description: 省份配置，默认省份 id 为 4
 */
class ProvinceConfig private constructor() {

    /**
     * The name comes from a string resource, so AppEnvironment must be ready before getInstance is
     * first called.
     */
    private var provinceName: String = AppEnvironment.getInstance().getStringRes(R.string.core_defalut_province)
    var provinceId: Int = 4
        private set

    companion object {
        private val singleton by lazy { InstanceHolder.instance }

        fun getInstance(): ProvinceConfig = singleton
    }

    /**
     * 静态内部类，单例实现类
     */
    private object InstanceHolder {
        val instance = ProvinceConfig()
    }
}
