/*
 * Declares an ARouter provider interface that adds no methods to IProvider.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import com.alibaba.android.arouter.facade.template.IProvider

interface HomeIntentService : IProvider {
}
