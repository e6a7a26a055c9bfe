/*
 * Shows the question posting rules in a day or night layout with agree and disagree buttons.
 * Either button finishes the activity, returning result code 1 for agree or 2 for disagree to the
 * activity that launched it.
 */
package com.lanterex.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanterex.activity.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ReleaseRulesForQuestionActivity extends MActivity implements
		View.OnClickListener {

	private Button btnAgree;
	private Button btnDisagree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		setTitle(getResources().getString(
				R.string.release_rules_for_questions_title));
		btnAgree = (Button) findViewById(R.id.release_rules_for_questions_agree_btn);
		btnDisagree = (Button) findViewById(R.id.release_rules_for_questions_disagree_btn);
		btnAgree.setOnClickListener(this);
		btnDisagree.setOnClickListener(this);
	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		View view;

		if(isNightMode){
			view = inflater.inflate(R.layout.release_rules_for_questions_night, null);
		}else{
			view = inflater.inflate(R.layout.release_rules_for_questions, null);
		}
		return view;
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.release_rules_for_questions_agree_btn:
			// Plain integers serve as result codes rather than RESULT_OK or RESULT_CANCELED, so
			// callers must compare against 1 and 2.
			setResult(1);
			finish();
			break;
		case R.id.release_rules_for_questions_disagree_btn:
			setResult(2);
			finish();
			break;

		default:
			break;
		}

	}

}
