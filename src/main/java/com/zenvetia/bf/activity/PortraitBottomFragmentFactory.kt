/*
 * Factory that builds a fresh BFVideoPortraitBottomFragment whenever it is invoked, sharing no
 * instance.
 */
package com.zenvetia.bf.activity

import com.zenvetia.bf.fragment.BFVideoPortraitBottomFragment

private object PortraitBottomFragmentFactory : Function0<BFVideoPortraitBottomFragment> {
    override fun invoke(): BFVideoPortraitBottomFragment = BFVideoPortraitBottomFragment()
}
