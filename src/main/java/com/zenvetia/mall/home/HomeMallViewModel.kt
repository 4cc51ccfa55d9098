package com.zenvetia.mall.home

import androidx.lifecycle.ViewModel

/**
 * Declares no members, so it carries only base ViewModel behaviour.
 */
class HomeMallViewModel : ViewModel()
