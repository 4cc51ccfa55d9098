/*
 * Builds one CategoryItemFragment page per SkuBean, titled by its skuTypeName. The selected SKU
 * goes only to the page whose skuType matches it, so at most that page starts with a selection,
 * and selectable is passed to every page.
 */
package com.zenvetia.calligraphy.ui.bbs.send

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zenvetia.calligraphy.ui.bbs.send.bean.SkuBean

class SkuCategoryPagerAdapter(
    fragmentManager: FragmentManager,
    private val dataList: List<SkuBean>,
    private val selectedSku: SkuBean? = null,
    private val selectable: Boolean = false
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * This holds the fragment most recently made primary by setPrimaryItem.
     */
    private var currentFragment: Fragment? = null

    /**
     * Returns the index of the first SKU whose skuType equals the selection's. For types [A, B, C]
     * with B selected it returns 1, and it returns -1 when nothing is selected or nothing matches.
     */
    fun findSelectedIndex(): Int {
        if (selectedSku != null) {
            dataList.forEachIndexed { index, skuBean ->
                if (skuBean.skuType == selectedSku.skuType) {
                    return index
                }
            }
        }
        return -1
    }

    override fun getItem(position: Int): CategoryItemFragment {
        // For types [A, B] with B selected, page 0 gets null and page 1 gets the selected SKU.
        return CategoryItemFragment.Factory.newInstance(
            dataList[position],
            if (selectedSku?.skuType == dataList[position].skuType) selectedSku else null,
            selectable
        )
    }

    override fun getCount(): Int {
        return dataList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return dataList[position].skuTypeName
    }

    /**
     * With the resume-only-current behaviour, only this primary page is resumed.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        // A safe cast stores null if the page object isn't a Fragment.
        currentFragment = `object` as? Fragment
    }
}
