/*
 * A FrameLayout showing a paged image carousel built from a list of GroupData, with a title, a tag
 * label and one indicator dot per item. setData builds the page URLs from each item's first image,
 * creates the dots and restores the last selected index from a static map. When cycling is on, the
 * list gets one sentinel page at each end. onPageSelected maps pager positions back to data
 * indexes, and onPageScrollStateChanged snaps off a sentinel once scrolling stops. Auto-advance is
 * a loop: runnable sends WHEEL or WHEEL_WAIT, and the handler moves the page and posts runnable
 * again after `time` ms. setCycle or setWheel must come before setData(infos, ...), because
 * initImageUrls reads isCycle.
 */
package com.lanterex.activity.widget.cycleviewpager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Message;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.adapter.template.AdapterUtils;
import com.lanterex.base.App;
import com.lanterex.entry.GroupData;
import com.lanterex.manager.SettingManager;
import com.lanterex.manager.StyleManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.utils.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 头条滚动
 */
@SuppressLint("NewApi")
public class CycleViewPager extends FrameLayout implements
		ViewPager.OnPageChangeListener {
	private Context context;

	// 上下文对象
	private List<String> imageUrls = new ArrayList<String>();
	// 图片的Url列表
	private BaseViewPager viewPager;
	// viewpager
	private BaseViewPager parentViewPager;
	private View mainLayout;
	// 主布局
	private LinearLayout indicatorLayout;
	// 指示器
	private ImageCycleViewListener mImageCycleViewListener;
	// 接口监听对象
	private int time = 5000;
	// 轮训图切换时间,5s
	  public static Map<String,Integer> currentPos = new HashMap<String,Integer>();
	/**
	 * This is a pager index, not a data index. With cycling it counts the leading sentinel, so the
	 * data index is currentPosition - 1.
	 */
	private int currentPosition = 0;
	// 当前位置
	private boolean isScrolling = false;
	// 滚动框是否滚动着
	private boolean isCycle = false;
	// 是否循环
	private boolean isWheel = false;
	// 是否轮播
	private long releaseTime = 0;
	// 手指松开、页面不滚动时间，防止手机松开后短时间进行切换

	private ImageView[] indicators;

	private CycleViewPagerHandler handler;
	private List<GroupData> infos;
	/**
	 * Number of real items and indicator dots. It is the URL count minus the two sentinels when
	 * cycling.
	 */
	private int length;
	private TextView mStatusFlag;
	private TextView title;
	private RelativeLayout topLayout;
	private boolean isOnlyWifi;
	private LinearLayout tipsLayout;
	/**
	 * WHEEL advances one page. WHEEL_WAIT only re-arms the timer because the user let go too
	 * recently.
	 */
	private int WHEEL = 100;
	private int WHEEL_WAIT = 101;

	/**
	 * Height-to-width ratio of the pager. For example, width 1080 gives height (int) 607.5 = 607.
	 */
	private float ratio = 0.5625f;
	private ViewPagerAdapter adapter;

	public CycleViewPager(Context context) {
		super(context);
		this.context = context;
		initLayout();
	}

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();
	}

	public CycleViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initLayout();
	}

	public void initLayout() {

		// Read once per view, so a later change to the setting affects only views built
		// afterwards.
		isOnlyWifi = SettingManager.getWifiDownloadImage(context);
		mainLayout = LayoutInflater.from(context).inflate(
				R.layout.view_cycle_viewpager_contet, null);
		addView(mainLayout);
		viewPager = (BaseViewPager) mainLayout
				.findViewById(R.id.base_viewPager);
		topLayout = (RelativeLayout) mainLayout
				.findViewById(R.id.pic1_type3_layout);

		indicatorLayout = (LinearLayout) mainLayout
				.findViewById(R.id.layout_viewpager_indicator);
		mStatusFlag = (TextView) mainLayout
				.findViewById(R.id.pic1_type3_flag_text);
		title = (TextView) mainLayout.findViewById(R.id.pic1_type3_title);
		int width = ImageUtils.getTopImageWidth(context);
		int height = (int) (width * ratio);
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width, height);
		viewPager.setLayoutParams(layout);

		// Runs on the thread that builds the view, because the Handler is created with no Looper
		// argument.
		handler = new CycleViewPagerHandler(context) {
			@SuppressLint("HandlerLeak")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int size = imageUrls.size();
				if (msg.what == WHEEL && size != 0) {
					if (!isScrolling) {
						int maxPosit = imageUrls.size() + 1;
						// The next page wraps within the URL count. With 5 URLs, position 3 goes
						// to 4 and position 4 goes to 0.
						int position = (currentPosition + 1) % size;
						viewPager.setCurrentItem(position, true);
						if (position == maxPosit)
							viewPager.setCurrentItem(1, false);
					}
					// Restarting the release clock here makes the next tick measure a full
					// interval from this advance.
					releaseTime = System.currentTimeMillis();
					// Removing the pending runnable before posting keeps this loop to a single
					// queued tick.
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, time);
				} else if (msg.what == WHEEL_WAIT && size != 0) {
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, time);
				}
			}
		};
	}

	private void initStyle() {
		if (StyleManager.getInstance().isNightMode()) {
			title.setTextColor(App.getInstance().getResources()
					.getColor(R.color.night_help_title));
		} else {
			title.setTextColor(App.getInstance().getResources()
					.getColor(R.color.white));

		}
	}

	public void setData(List<GroupData> infos,
			ImageCycleViewListener imageCycleViewListener) {
		List<String> imageUrls = initImageUrls(infos);
		setData(imageUrls, infos, imageCycleViewListener);
	}

	/**
	 * @param imageUrls
	 *            显示的图片
	 * @param infos
	 *            信息
	 * @param imageCycleViewListener
	 *            监听
	 */
	public void setData(List<String> imageUrls, List<GroupData> infos,
			ImageCycleViewListener imageCycleViewListener) {
		setData(imageUrls, infos, imageCycleViewListener, 0);

	}

	/**
	 * @param imageUrls
	 *            显示的图片
	 * @param infos
	 *            信息
	 * @param imageCycleViewListener
	 *            监听
	 */
	public void setData(List<String> imageUrls, List<GroupData> infos,
			ImageCycleViewListener imageCycleViewListener, int showPosition) {
		initStyle();
		this.mImageCycleViewListener = imageCycleViewListener;
		// An empty list returns here with the new listener already stored, while the pages shown
		// before stay.
		if (CheckUtils.isEmptyList(infos)) {
			return;
		}
		this.infos = infos;
		this.imageUrls.clear();
		if (imageUrls.size() == 0) {
			topLayout.setVisibility(View.GONE);
		} else {
			// The field now refers to the caller's list, which the adapter reads directly for
			// count and URLs.
			this.imageUrls = imageUrls;
			int ivSize = imageUrls.size();
			length = ivSize;
			// With cycling, 5 items give 7 URLs and 5 dots.
			if (isCycle)
				length = ivSize - 2;
			indicators = new ImageView[length];
			indicatorLayout.removeAllViews();
			// 添加指示器,但只有一页时不显示指示器
			for (int i = 0; i < length; i++) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.view_cycle_viewpager_indicator, null);
				indicators[i] = (ImageView) view
						.findViewById(R.id.image_indicator);
				indicatorLayout.addView(view);
			}
			if (length <= 1) {
				indicatorLayout.setVisibility(View.GONE);
			} else {
				indicatorLayout.setVisibility(View.VISIBLE);
			}

			adapter = new ViewPagerAdapter();
			int curPos = 0;

			// A saved index for this data set, keyed by its first item's id, reopens the carousel
			// on the page last seen.
			String firstId = infos.get(0).getId();
			if (currentPos.get(firstId) != null) {
				curPos = currentPos.get(firstId);
			}
			
			// curPos is still a data index here, so the dot and the title match the item before
			// the sentinel shift below.
			setIndicator(curPos);
			if (curPos < infos.size()) {
				GroupData info = infos.get(curPos);
				title.setText(info.getShort_title());
				AdapterUtils.showTagView(info.getTags(), mStatusFlag);
			}
			viewPager.setOffscreenPageLimit(2);
			viewPager.setOnPageChangeListener(this);
			viewPager.setAdapter(adapter);
			// A stale saved index outside the URL range falls back to the first page.
			if (curPos < 0 || curPos >= ivSize) {
				curPos = 0;
			}
			// Skips the leading sentinel, so data index 2 becomes pager index 3.
			if (isCycle) {
				curPos += 1;
			}
			currentPosition = curPos;
			viewPager.setCurrentItem(curPos);
			refreshData();
		}
	}

	private List<String> initImageUrls(List<GroupData> infos) {
		List<String> StringList = new ArrayList<String>();
		if (CheckUtils.isEmptyList(infos)) {
			return StringList;
		}

		int size = infos.size();
		// A single item never cycles, so no sentinels are added even if cycling was requested.
		if (size == 1) {
			if (CheckUtils.isNoEmptyList(infos.get(0).getImage())) {
				StringList.add(infos.get(0).getImage().get(0));
			} else {
				StringList.add("");
			}
			setCycle(false);
		} else {
			// Items A, B, C with cycling give [C, A, B, C, A]. An item without an image gets an
			// empty string, so indexes stay aligned with infos.
			if (isCycle) {
				if (CheckUtils.isNoEmptyList(infos.get(size - 1).getImage())) {
					StringList.add(infos.get(size - 1).getImage().get(0));
				} else {
					StringList.add("");
				}
			}
			for (int i = 0; i < size; i++) {
				if (CheckUtils.isNoEmptyList(infos.get(i).getImage())) {
					StringList.add(infos.get(i).getImage().get(0));
				} else {
					StringList.add("");
				}
			}
			if (isCycle) {
				if (CheckUtils.isNoEmptyList(infos.get(0).getImage())) {
					StringList.add(infos.get(0).getImage().get(0));
				} else {
					StringList.add("");
				}
			}
		}
		return StringList;
	}

	/**
	 * 设置是否循环，默认false
	 * 
	 * @param isCycle
	 */
	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	/**
	 * 返回是否循环
	 * 
	 * @return
	 */
	public boolean isCycle() {
		return isCycle;
	}

	/**
	 * 设置是否轮播，默认false,轮播必须循环，所以设置时循环也为true
	 * 
	 * @param isWheel
	 */
	public void setWheel(boolean isWheel) {
		// Turning on auto-advance also forces cycling, which shifts page indexes in later calls.
		this.isWheel = isWheel;
		isCycle = true;
		// The timer starts only if setData has already set more than one item. Called earlier,
		// nothing is posted.
		if (isWheel && length > 1) {
			handler.postDelayed(runnable, time);
		}
	}

	/**
	 * 返回是否轮循
	 * 
	 * @return
	 */
	public boolean isWheel() {
		return isWheel;
	}

	/**
	 * 设置轮播间隔时间（间隔时间+切换时间）
	 * 
	 * @param time
	 *            毫秒
	 */
	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * 比例
	 * 
	 * @param ratio
	 */
	public void setRatio(float ratio) {
		// Applies the new ratio to the pager size at once. For example, width 1000 and ratio 0.5
		// give 500.
		int width = ImageUtils.getTopImageWidth(context);
		int height = (int) (width * ratio);
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width, height);
		viewPager.setLayoutParams(layout);
	}

	/**
	 * 刷新数据
	 */
	public void refreshData() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * 隐藏轮播
	 */
	public void hide() {
		topLayout.setVisibility(View.GONE);
	}

	/**
	 * 轮播控件的监听事件
	 */
	public interface ImageCycleViewListener {
		/**
		 * 单击图片事件
		 * 
		 * @param position
		 * @param imageView
		 */
		public void onImageClick(GroupData group, int position, View imageView);
	}

	/**
	 * 填充ViewPager的页面适配器
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The count includes both sentinel pages when cycling.
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String imageUrl = imageUrls.get(position);
			View imageView = getImageView(imageUrl, context);
			// The click reports the item at currentPosition, the selected page, rather than the
			// page index this view was built for.
			if (mImageCycleViewListener != null) {
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						if (isCycle) {
							mImageCycleViewListener.onImageClick(infos.get(currentPosition - 1),
									currentPosition - 1, v);
						} else
							mImageCycleViewListener.onImageClick(infos.get(currentPosition),
									currentPosition, v);
					}
				});
			}
			container.addView(imageView);
			return imageView;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every page get rebuilt on notifyDataSetChanged, so new URLs take
			// effect.
			return POSITION_NONE;
		}
	}

	public BaseViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * 轮播（auto）
	 */
	final Runnable runnable = new Runnable() {
		public void run() {
			// Returning without reposting ends the auto-advance loop once the Activity is
			// finishing. The cast requires the context to be an Activity.
			if (context == null || ((Activity) context).isFinishing()) {
				return;
			}

			if (isWheel) {
				long now = System.currentTimeMillis();
				// With time 5000, a page turns only if more than 4500 ms have passed since the
				// last release. Otherwise the handler waits one more full interval.
				if (now - releaseTime > time - 500) {
					handler.sendEmptyMessage(WHEEL);
				} else {
					handler.sendEmptyMessage(WHEEL_WAIT);
				}
			}
		}
	};

	/**
	 * ViewPager开始滚动监听
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		// Dragging blocks auto-advance until the next tick.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			isScrolling = true;
		} else {
			// Once scrolling stops, the parent pager can scroll again, and the page jumps without
			// animation to currentPosition. This is how a sentinel page is replaced by its real
			// twin.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				if (parentViewPager != null) {
					parentViewPager.setScrollable(true);
				}
				releaseTime = System.currentTimeMillis();
				viewPager.setCurrentItem(currentPosition, false);
			}
			isScrolling = false;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * 当前页面改变显示
	 */
	@Override
	public void onPageSelected(int pos) {
		int maxPosit = imageUrls.size() - 1;
		int position = pos;
		currentPosition =  pos;
		// With 3 items there are 5 URLs, so maxPosit is 4. Pos 0 maps to 3, which is data index 2,
		// and pos 4 maps to 1, which is data index 0.
		if (isCycle) {
			if (pos == 0) {
				currentPosition = maxPosit -1;
			} else if (pos == maxPosit) {
				currentPosition = 1;
			}
			position = currentPosition - 1;
		}

		setIndicator(position);
		// This guards the title lookup against an index past the data list.
		if (position < infos.size()) {
			GroupData info = infos.get(position);
			title.setText(info.getShort_title());
			AdapterUtils.showTagView(info.getTags(), mStatusFlag);
		}
	}

	/**
	 * 设置ViewPager是否响应滑动
	 * 
	 * @param flag
	 */
	public void setScrollable(boolean flag) {
		viewPager.setScrollable(flag);
	}

	public int getCurrentPostion() {
		return currentPosition;
	}

	/**
	 * 选中指示器，并记录该组当前位置
	 * 
	 * @param selectedPosition
	 */
	private void setIndicator(int selectedPosition) {
		// An index within range resets every dot, lights the chosen one and saves it for this data
		// set. Otherwise only the first dot is lit.
		if (length > selectedPosition) {
			for (int i = 0; i < length; i++) {
				indicators[i].setBackgroundResource(R.drawable.seconddian);
			}
			indicators[selectedPosition]
					.setBackgroundResource(R.drawable.dian);
			currentPos.put(infos.get(0).getId(), selectedPosition);
		} else {
			indicators[0].setBackgroundResource(R.drawable.dian);
		}
	}

	/**
	 * 禁止ViewPager上一层的ViewPager响应滑动事件
	 * 
	 * @param baseViewPager
	 */
	public void disableParentViewPagerTouchEvent(BaseViewPager baseViewPager) {
		// The parent is kept so onPageScrollStateChanged can let it scroll again when this pager
		// goes idle.
		if(baseViewPager != null) {
			parentViewPager = baseViewPager;
			baseViewPager.setScrollable(false);
		}
	}

	/**
	 * 返回显示的图片视图
	 */
	private View getImageView(String imageUrlItem, Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.template_pics_one, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.pics_one_img);
		// Shows the placeholder drawable until the image loads, or in its place when the
		// Wi-Fi-only setting prevents loading.
		ImageUtils.loadBitmapOnlyWifi(imageUrlItem, imageView, isOnlyWifi,
				R.drawable.pic_default_new);
		return view;
	}

}
