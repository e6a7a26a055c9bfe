/*
 * Shows a search screen that switches between a panel of recent keys and an embedded result list.
 * Pressing Enter in the field or tapping a history chip calls doSearch. doSearch saves the key,
 * rebuilds the chips, hides the history panel, shows the content frame and hands the key to the
 * child list fragment. Emptying the field brings the history panel back. doSearch relies on
 * discloseListFragment, which is only assigned at the end of initViews.
 */
package org.quavetor.app.ui

import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.android.flexbox.FlexboxLayout

import org.quavetor.app.R
import org.quavetor.app.context.SearchHistoryManager
import org.quavetor.app.util.ToolUtil
import org.quavetor.lib.ui.BaseFragment
import org.quavetor.lib.utils.AppUtil
import org.quavetor.lib.utils.CommUtils
import org.quavetor.lib.utils.extends_.isNotEmpty

class SearchDiscloseFragment : BaseFragment() {

	/**
	 * Search-type list placed into fl_content; every search is forwarded to it.
	 */
	private lateinit var discloseListFragment: DiscloseListFragment

	override fun getLayoutId(): Int = R.layout.fragment_search_disclose

	override fun initViews() {
		super.initViews()
		setTitle(text = "搜索内容")
		view!!.findViewById<Toolbar>(R.id.toolbar).navigationIcon?.let {
			activity?.let { activity ->
				CommUtils.changeDrawableColor(
					drawable = it,
					context = activity
				)
			}
		}
		CommUtils.setTitleTextColor(view!!.findViewById<TextView>(R.id.toolbarTitle))
		ToolUtil.reSetToolBarBg(view!!.findViewById<Toolbar>(R.id.toolbar))

		view!!.findViewById<TextView>(R.id.tv_clear_history).paint.flags= Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
		view!!.findViewById<TextView>(R.id.tv_clear_history).setTextColor(AppUtil.getThemeColor())
		// Enter delivers both a down and an up event, so acting only on ACTION_UP runs one search
		// per press; other keys and the down event return false and keep their default handling.
		view!!.findViewById<EditText>(R.id.et_search).setOnKeyListener { _, keyCode, event ->
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				if (event!!.action == KeyEvent.ACTION_UP) {
					doSearch(view!!.findViewById<EditText>(R.id.et_search).text.toString().trim())
					return@setOnKeyListener true
				}
			}
			false
		}
		view!!.findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(text: Editable) {
				// Non-empty edits change nothing here; the list only reappears once doSearch runs.
				if (text.isEmpty()) {
					// 搜索内容为空，显示历史记录页，隐藏列表页
					view!!.findViewById<LinearLayout>(R.id.ll_history).visibility = View.VISIBLE
					view!!.findViewById<FrameLayout>(R.id.fl_content).visibility = View.GONE
				}
			}

			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
		})

		loadSearchHistory()

		// The child is created and attached after the listeners are set up.
		discloseListFragment = DiscloseListFragment.getFragment(DiscloseListFragment.TYPE_SEARCH)
		childFragmentManager.beginTransaction().replace(R.id.fl_content, discloseListFragment).commit()
	}

	private fun loadSearchHistory() {
		// Cleared first because doSearch calls this again after every search; without it the chips
		// would pile up as duplicates.
		view!!.findViewById<FlexboxLayout>(R.id.rbl_history).removeAllViews()
		val list = SearchHistoryManager.getKeys()
		if (list.isNotEmpty()) {
			// The clear link only gets its listener once there is history to clear.
			view!!.findViewById<TextView>(R.id.tv_clear_history).setOnClickListener {
				clearHistory()
			}
			// Only the ten most recent keys are shown
			for (key in list!!.take(10)) {
				val v = layoutInflater.inflate(R.layout.item_search_history, null)
				v.findViewById<TextView>(R.id.tv_name).text = key
				// Each chip captures its own key; setting the text fires the watcher, but the text
				// is not empty, so the panels only switch through doSearch.
				v.setOnClickListener {
					view!!.findViewById<EditText>(R.id.et_search).setText(key)
					view!!.findViewById<EditText>(R.id.et_search).setSelection(key.length)
					doSearch(key)
				}
				view!!.findViewById<FlexboxLayout>(R.id.rbl_history).addView(v)
			}
		}
	}

	private fun clearHistory() {
		SearchHistoryManager.clear()
		// Only the chips are removed; the clear link keeps its earlier listener.
		view!!.findViewById<FlexboxLayout>(R.id.rbl_history).removeAllViews()
	}

	private fun doSearch(key: String) {
		// Saved before reloading so the chips already include this key.
		SearchHistoryManager.saveKey(key)
		loadSearchHistory()

		view!!.findViewById<LinearLayout>(R.id.ll_history).visibility = View.GONE
		view!!.findViewById<FrameLayout>(R.id.fl_content).visibility = View.VISIBLE

		discloseListFragment.search(key)
	}
}
