package tab

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zenvetia.appttstudy.R

/**
 * The pages the home screen can show as tabs: the tab's title and its icon when selected and not.
 * The ordinal is what the "targetIndex" extra of HomeActivity carries.
 */
enum class TabType(@StringRes val title: Int, @DrawableRes val selectedIcon: Int, @DrawableRes val normalIcon: Int) {
    FIND(R.string.home_tab_find, R.drawable.home_tab_find_selected, R.drawable.home_tab_find),
    LEARN(R.string.home_tab_learn, R.drawable.home_tab_learn_selected, R.drawable.home_tab_learn),
    MINE(R.string.home_tab_mine, R.drawable.home_tab_mine_selected, R.drawable.home_tab_mine),
    PAINTING(R.string.home_tab_painting, R.drawable.home_tab_find_selected, R.drawable.home_tab_find),
    BBS(R.string.home_tab_find, R.drawable.home_tab_find_selected, R.drawable.home_tab_find),
    QUALITY_COURSE(R.string.home_tab_quality_course, R.drawable.home_tab_learn_selected, R.drawable.home_tab_learn),
    CATEGORY(R.string.home_tab_category, R.drawable.home_tab_find_selected, R.drawable.home_tab_find),
    QUIZ(R.string.home_tab_quiz, R.drawable.home_tab_learn_selected, R.drawable.home_tab_learn),
}
