/*
 * Supplies a view type, which is 1 unless an implementer overrides showType.
 */
package com.zenvetia.dailystudy.usercenter.act

interface ShowTypeItem {
  fun showType(): Int {
    return 1
  }
}
