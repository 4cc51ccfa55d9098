/*
 * Maps a list of TabType values to page fragments for a ViewPager.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed. setPrimaryItem
 * records the page that is currently shown, so other code can reach it through currentFragment().
 */
package com.zenvetia.dailystudy.usercenter.ui.main

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zenvetia.calligraphy.ui.bbs.painting.MainPaintingCategoryFragment
import com.zenvetia.calligraphy.ui.bbs.painting.NewPaintingMainFragment
import com.zenvetia.calligraphy.ui.bbs.painting.quiz.QuizMainFragment
import com.zenvetia.dailystudy.learn.ui.LearnFragment
import com.zenvetia.dailystudy.quality.QualityCourseFragment
import com.zenvetia.dailystudy.usercenter.ui.main.find.FindFragment
import com.zenvetia.dailystudy.usercenter.ui.main.mine.MineFragment
import tab.TabType

class MainPagerAdapter(fragmentManager: FragmentManager, private val dataList: List<TabType>) :
  FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

  /**
   * Stays null until the pager first calls setPrimaryItem.
   */
  private var currentFragment: Fragment? = null

  fun currentFragment(): Fragment? {
    return currentFragment
  }

  override fun getCount(): Int = dataList.size

  /**
   * FragmentPagerAdapter calls this only when no fragment exists yet for a position and reuses the
   * result afterwards; for example, with dataList [FIND, MINE], position 1 yields a MineFragment.
   */
  override fun getItem(position: Int): Fragment {
    return when (dataList[position]) {
      TabType.PAINTING -> NewPaintingMainFragment.newInstance()
      // FIND and BBS both show a FindFragment.
      TabType.FIND, TabType.BBS -> FindFragment.newInstance()
      TabType.MINE -> MineFragment.newInstance()
      TabType.LEARN -> LearnFragment.newInstance()
      TabType.QUALITY_COURSE -> QualityCourseFragment.newInstance()
      TabType.CATEGORY -> MainPaintingCategoryFragment.newInstance()
      TabType.QUIZ -> QuizMainFragment.newInstance()
      else -> {
        // An unmapped tab type only logs a stack trace and gets a blank Fragment, so the pager
        // still has a page for that position.
        Throwable("Unknown tab type: ${dataList[position]}").printStackTrace()
        Fragment()
      }
    }
  }

  override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
    super.setPrimaryItem(container, position, `object`)
    // as? stores null when the pager hands over an object that is not a Fragment.
    currentFragment = `object` as? Fragment
  }
}
