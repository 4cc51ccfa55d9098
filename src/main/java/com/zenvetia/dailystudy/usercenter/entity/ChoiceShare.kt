/*
 * Pairs a title string with a check flag that defaults to true.
 */
package com.zenvetia.dailystudy.usercenter.entity

import com.zenvetia.core.IKeepEntity

data class ChoiceShare(var tittle:String, var check:Boolean = true):IKeepEntity
