/*
 * Lists the psychological evaluations by reusing the health list screen, changing only the
 * requested kind and the page title; its own newIntent opens this class rather than the parent.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find.food.evaluation.mind

import android.content.Context
import android.content.Intent
import com.zenvetia.appttstudy.R
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.evaluation.HealthEvaluationListActivity

/** The psychological evaluations, listed as the health ones are. */
class MindEvaluationListActivity : HealthEvaluationListActivity() {
    companion object {
        fun newIntent(context: Context, skuId: Int) = Intent(context, MindEvaluationListActivity::class.java).putExtra("skuId", skuId)
    }

    override val type = "MIND"
    override val titleRes = R.string.al_mind_evaluation_title
}
