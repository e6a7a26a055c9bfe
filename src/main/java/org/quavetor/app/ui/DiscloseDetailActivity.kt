/*
 * Opens a detail screen for one disclose item by id. start puts the id in an Intent extra.
 * initViews reads it back and passes it to DiscloseDetailFragment as a Disclose stored under the
 * "disclose" argument key.
 */
package org.quavetor.app.ui

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import org.quavetor.app.R
import org.quavetor.app.model.Disclose
import org.quavetor.lib.ui.BaseActivity

class DiscloseDetailActivity : BaseActivity(R.layout.activity_disclose_detail) {
    companion object {
        private const val EXTRA_PARAM_STR = "paramStr"

        fun start(context: Context, newsId: String) {
            val intent = Intent(context, DiscloseDetailActivity::class.java)
            intent.putExtra(EXTRA_PARAM_STR, newsId)
            context.startActivity(intent)
        }
    }

    override fun initViews() {
        super.initViews()
        // A missing extra or a null value both become an empty string, so news_id is never null.
        val param = if (intent != null && intent.hasExtra(EXTRA_PARAM_STR)) intent.getStringExtra(EXTRA_PARAM_STR).orEmpty() else ""
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_content, DiscloseDetailFragment().apply {
                arguments = bundleOf("disclose" to Disclose().apply { news_id = param })
            })
            .commit()
    }
}
