/*
 * Shows two newspaper pages in a ViewPager, each a PaperFragment built for channel "17" with paper
 * type "rmrb" (page 0) or "nmgrb" (page 1). Two header tabs switch pages on click, and
 * onPageSelected keeps them in step: the tab of the shown page is disabled and the other is
 * enabled, while the chosen type is stored in the PaperManager singleton. The pager opens on page
 * 1, so onCreate sets the tab states for that page.
 */
package com.lanterex.activity.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.fragment.PaperFragment;
import com.lanterex.manager.PaperManager;
import com.lanterex.manager.channel.ChannelDataUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class PaperActivity extends BaseTabActivity implements
		ViewPager.OnPageChangeListener , View.OnClickListener{
	
	private TextView leftTab = null;
	private TextView rightTab = null;
	
	private ViewPager viewPager = null;
	private PaperPagerAdapter adapter = null;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		leftTab = (TextView) findViewById(R.id.tv_left_tab);
		rightTab = (TextView) findViewById(R.id.tv_right_tab);
		leftTab.setText("人民日报");
		rightTab.setText("内蒙古日报");
		leftTab.setOnClickListener(this);
		rightTab.setOnClickListener(this);
		// The adapter works through the support fragment manager, so pages are built by getItem
		// and may be dropped and rebuilt as the user swipes.
		adapter = new PaperPagerAdapter(getSupportFragmentManager());
		
		viewPager = (ViewPager) findViewById(R.id.m_pager);
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(adapter);
		// The listener is attached before this jump, and the setEnabled calls below set the tab
		// states for page 1 whether or not the callback fires here.
		viewPager.setCurrentItem(1);
		leftTab.setEnabled(true);
		rightTab.setEnabled(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The paper's channel is the one on screen: its list-mode answers are shown only then.
		ChannelDataUtils.getInstance().setCurrentTagId("17");
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.tv_left_tab:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_right_tab:
			viewPager.setCurrentItem(1);
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Any position other than 0 is treated as the right-hand paper, the same split getItem
		// uses.
		if(position == 0) {
			leftTab.setEnabled(false);
			rightTab.setEnabled(true);
			PaperManager.getInstance().setCurrentPaperType("rmrb");
		} else {
			leftTab.setEnabled(true);
			rightTab.setEnabled(false);
			PaperManager.getInstance().setCurrentPaperType("nmgrb");
			
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	protected View getCenterView() {
		return getLayoutInflater().inflate(R.layout.activity_paper, null);
	}
	


	@Override
	protected int getTabIndex() {
		return 2;
	}

	private class PaperPagerAdapter extends FragmentStatePagerAdapter {

		public PaperPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each call makes a new fragment, and every argument is derived from categoryid: "17"
			// gives key "tagId17" and pDir "pDir17". Only paper_type depends on the position.
			Fragment fragment = new PaperFragment();
			String categoryid = "17";
			String type = "paper";
			String key = "tagId" + categoryid;
			String pDir = "pDir" + categoryid;
			String paper_type;
			if(position == 0) {
				paper_type = "rmrb";
			} else {
				paper_type = "nmgrb";
			}

			Bundle bundle = new Bundle();
			bundle.putString("type", type);
			bundle.putString("key", key);
			bundle.putString("pDir", pDir);
			bundle.putString("categoryid", categoryid);
			bundle.putString("paper_type", paper_type);

			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

}
