/*
 * Factory function that creates a new BFVideoControlFragment on every call.
 */
package com.zenvetia.bf.activity

import com.zenvetia.bf.fragment.BFVideoControlFragment

private object ControlFragmentFactory : Function0<BFVideoControlFragment> {
    override fun invoke(): BFVideoControlFragment = BFVideoControlFragment()
}
