/*
 * Factory that returns a new BFVideoControlFragment each time it is invoked.
 */
package com.zenvetia.bf.activity

import com.zenvetia.bf.fragment.BFVideoControlFragment

private object FragVideoControlPanelFactory : Function0<BFVideoControlFragment> {
    override fun invoke(): BFVideoControlFragment = BFVideoControlFragment()
}
