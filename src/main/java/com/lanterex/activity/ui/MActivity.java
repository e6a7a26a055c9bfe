/*
 * Builds a shared screen frame for subclasses. It holds a title bar with back and next buttons, a
 * center area, an optional bottom bar, a progress overlay, a SeekView and swipe gestures. onCreate
 * sets the m_title layout, looks up its views, applies day or night styling, then asks subclasses
 * for their center and bottom views through getCenterView and getBottomView. Clicks on the back
 * and next areas, and horizontal flings, route to back() and the abstract next().
 * dispatchTouchEvent feeds every touch to a GestureDetector, whose listener applies per-activity
 * swipe rules. setStyle re-applies the colors when the theme changes.
 */
package com.lanterex.activity.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanterex.activity.R;
import com.lanterex.activity.widget.SeekView;
import com.lanterex.base.App;
import com.lanterex.manager.StyleManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.DeviceParameter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 加入手势功能
 */
public abstract class MActivity extends BaseActivity {
	/**横划阈值：屏幕宽度除以该值*/
	private float limit = 3.5f;
	protected LayoutInflater inflater;
	/**
	 * Read on each fling; when false, onFling ignores the gesture but still reports it handled.
	 */
	public boolean canFling = true;
	/**导航条*/
	protected RelativeLayout baseLayout;
	protected RelativeLayout layout_title;
	protected LinearLayout back_layout,next_layout;
	/**提示ProgressBar*/
	protected RelativeLayout progress_layout;
	/**进度提示文字*/
	protected TextView progress_msg;
	protected Button btn_next, btn_back;
	protected TextView tv_title;
	protected TextView tv_right;
	/**线*/
	private View main_line;
	protected LinearLayout.LayoutParams layoutParams;
	protected GestureDetector gestureDetector;
	/**内容*/
	protected LinearLayout layout_center;
	protected RelativeLayout layout_bottom;
	private View centerView;
	private View bottomView;
	private ProgressBar progressBar;
	/**声音控件*/
	protected SeekView seekView;
	Context mContext;
	
	private OnSlideListener onSlideListener;

	public interface OnSlideListener {
		public void onLeft();
		public void onDown();
	}
	
	public OnSlideListener getOnSlideListener() {
		return onSlideListener;
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		this.onSlideListener = onSlideListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initBaseView, because initMainView looks up all the frame
		// views by id in it.
		setContentView(R.layout.m_title);
		mContext = this;
		// 添加activity
		App.getInstance().addActivity(this);

		initBaseView();
		// The detector is created last, so touches before this point are not checked for swipes.
		openGesture();
	}

	/**
	 * 初始化基本内容
	 */
	public void initBaseView() {
		// Assigned before initMainView so a subclass's getCenterView can already use inflater.
		inflater = LayoutInflater.from(this);

		initMainView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On audio news details and MyLoadActivity the sound control is hidden instead of resumed;
		// every other activity resumes seekView only when the layout supplied one.
		if(this instanceof NewsDetailActivity&&"audio".equals(((NewsDetailActivity)this).articleType)){
			seekView.setCanVisible(false);
		}else if(this instanceof MyLoadActivity){
			seekView.setCanVisible(false);
		}else{
			if(seekView!=null)
				seekView.onResume();// resume的时候执行
		}
	}
	
	/**
	 * 初始化布局内容
	 */
	public void initMainView() {
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		baseLayout = (RelativeLayout) findViewById(R.id.base_layout);

		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_next = (Button) findViewById(R.id.btn_next);
		layout_center = (LinearLayout) findViewById(R.id.layout_center);
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		next_layout = (LinearLayout) findViewById(R.id.next_layout);
		tv_right = (TextView) findViewById(R.id.tv_right);
		progress_layout = (RelativeLayout) findViewById(R.id.progress_layout);
		progress_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Reports the touch to the NBS tracing agent before the touch is consumed.
				NBSEventTrace.onTouchEvent(v, event);
				// 拦截进度层下的触摸
				return true;
			}
		});
		progress_msg = (TextView) findViewById(R.id.progress_msg);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
		tv_title = (TextView) findViewById(R.id.tv_title);
		seekView=(SeekView)findViewById(R.id.seekView);
		main_line=findViewById(R.id.main_line);
		StyleManager.getInstance().setTitleBackground(layout_title);
		StyleManager.getInstance().setTitleBackground(layout_center);
		if(isNightMode){
			tv_title.setTextColor(getResources().getColor(R.color.night_main_title_color));
			main_line.setBackgroundColor(getResources().getColor(R.color.night_main_top_line));
			btn_back.setBackgroundResource(R.drawable.bottom_down_back_night);
			progressBar.setIndeterminateDrawable(App.getInstance().getResources().getDrawable(R.drawable.drawable_progress_night));
		}
		
		// Subclass hooks run after every frame view is looked up and night-styled, so they may use
		// these fields.
		centerView = getCenterView();
		bottomView = getBottomView();
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		if (centerView != null)
			layout_center.addView(centerView, layoutParams);
		// A null bottom view removes the bottom bar entirely with GONE, so the center area can
		// take its space.
		if (bottomView != null)
			layout_bottom.addView(bottomView, layoutParams);
		else
			layout_bottom.setVisibility(View.GONE);// 隐藏布局层

		// Both areas share one listener, which tells them apart by view id.
		back_layout.setOnClickListener(listener);
		next_layout.setOnClickListener(listener);
	}

	/**
	 * 标题栏“下一页”按钮点击事件
	 */
	protected abstract void next();

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected int getLayoutCenterHeight() {
		return layout_center.getHeight();
	}

	/**
	 * 设置返回按钮背景
	 */
	protected void setBackBtnBackground(int resid) {
		btn_back.setBackgroundResource(resid);
	}

	/**
	 * 设置title 背景
	 */
	protected void setTitleBackground(int resid) {
		layout_title.setBackgroundResource(resid);
	}

	/**
	 * 
	 * 隐藏 title
	 */
	protected void hideTitleView() {
		layout_title.setVisibility(View.GONE);
	}

	/**
	 * 
	 *显示title
	 */
	protected void showTitleView() {
		layout_title.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * 隐藏底部 title
	 */
	protected void hideBottomView() {
		layout_bottom.setVisibility(View.GONE);
	}

	/**
	 * 
	 *显示底部title
	 */
	protected void showBottomView() {
		layout_bottom.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置返回键按钮文字
	 * 
	 * @param backText
	 */
	protected void setBackBtnText(String backText) {
		btn_back.setText(backText);
	}

	/**
	 * 设置返回键按钮文字
	 * 
	 */
	protected void setBackBtnText(int backTextId) {
		btn_back.setText(backTextId);
	}

	protected void setNextBtnTextPaddingLeft(int paddingLeft) {
		// Only the left padding changes; top, right and bottom keep their current values.
		btn_next.setPadding(paddingLeft, btn_next.getPaddingTop(), btn_next.getPaddingRight(), btn_next.getPaddingBottom());
	}

	/**
	 * 设置"下一步"按钮大小
	 * 
	 * @param width
	 * @param height
	 */
	protected void setNextBtnSize(int width, int height) {
		// The cast requires btn_next to sit in a LinearLayout; width and height are taken in dp
		// and converted to pixels.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) btn_next.getLayoutParams();
		linearParams.width = DeviceParameter.dip2px(this, width);
		linearParams.height = DeviceParameter.dip2px(this, height);
		btn_next.setLayoutParams(linearParams);
	}

	/**
	 * 设置"下一步"按钮文字
	 */
	protected void setNextBtnText(String nextText) {
		btn_next.setText(nextText);
	}

	/**
	 * 设置"下一步"按钮文字
	 */
	protected void setNextBtnText(int nextTextId) {
		btn_next.setText(nextTextId);
	}

	/**
	 * 设置"下一步"按钮字体颜色
	 */
	protected void setNextBtnTextColor(int resId) {
		btn_next.setTextColor(getResources().getColor(resId));
	}

	/**
	 * 控制“下一步"的字体样式
	 */
	protected void setNextBtnTextStyle(int resId) {
		btn_next.setTextAppearance(getApplicationContext(), resId);
	}

	/**
	 * 
	 * 控制title
	 */
	protected void controlTitle() {
		// 去掉自带的标题头部
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected void hideBackBtn() {
		// INVISIBLE keeps the button's space in the title bar, while hideBackBtn_gone and
		// hideNextBtn_gone collapse it.
		btn_back.setVisibility(View.INVISIBLE);
	}

	protected void showBackBtn() {
		btn_back.setVisibility(View.VISIBLE);
	}

	protected void hideBackBtn_gone() {
		btn_back.setVisibility(View.GONE);
	}

	protected void hideNextBtn() {
		btn_next.setVisibility(View.INVISIBLE);
	}

	protected void hideNextBtn_gone() {
		btn_next.setVisibility(View.GONE);
	}
	
	public void showNextBtn() {
		btn_next.setVisibility(View.VISIBLE);
	}

	/**
	 * 改变back按钮背景图片
	 * 
	 * @param imageId
	 */
	protected void changeBackImage(int imageId) {
		btn_back.setBackgroundResource(imageId);
	}

	/**
	 * 改变next按钮背景图片
	 * 
	 * @param imageId
	 */
	protected void changeNextImage(int imageId) {
		btn_next.setBackgroundResource(imageId);
	}

	/********************************************* 功能方法区域 **************************************************/

	public void initPopWindow() {
		// Replaces any earlier click listener on btn_next with one that only reports the click to
		// NBSEventTrace.
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
			}
		});
	}

	
	
	public void setTitle(String title) {
		tv_title.setText(title);
		tv_title.setVisibility(View.VISIBLE);
	}
	@Override
	public void setTitle(int title) {
		tv_title.setText(title);
		tv_title.setVisibility(View.VISIBLE);
	}
	
	public void setTitle(int title,int color) {
		tv_title.setText(title);
		tv_title.setTextColor(color);
		tv_title.setVisibility(View.VISIBLE);
	}

	public void showProgress(String msg) {
		// The message is hidden first, so a message that CheckUtils.isNoEmptyStr rejects, such as
		// the empty string from showProgress(), shows only the spinner.
		progress_msg.setVisibility(View.GONE);
		if (CheckUtils.isNoEmptyStr(msg)) {
			progress_msg.setVisibility(View.VISIBLE);
			progress_msg.setText(msg);
		}
		// The overlay stays visible until hideProgress is called.
		progress_layout.setVisibility(View.VISIBLE);
	}

	public void showProgress() {
		showProgress("");
	}

	public void hideProgress() {
		progress_layout.setVisibility(View.GONE);
	}

	// 全屏
	public void setFullScreen(boolean isFullScreen) {
		// Only the title bar toggles; the bottom bar and window flags are left as they are.
		if (isFullScreen) {
			layout_title.setVisibility(View.GONE);
		} else {
			layout_title.setVisibility(View.VISIBLE);
		}
	}

	// 设置中控件
	protected abstract View getCenterView();

	// 设置底控件
	protected abstract View getBottomView();

	/**************************************************** 事件区域 ********************************************************/


	/** 单击事件 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			NBSEventTrace.onClickEvent(view);
			// Clicks from views with any other id are ignored.
			switch (view.getId()) {
			case R.id.back_layout:
				back();
				break;
			case R.id.next_layout:
				next();
				break;
			}
		}
	};
	
	boolean isSliding=false;
	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A fling missing its start or end event cannot be measured, so it is consumed without
			// action.
			if (!canFling || e1 == null || e2 == null) {
				return true;
			}
			float moveX=e2.getX() -e1.getX();
			float moveY =e2.getY() -e1.getY();
			float x_limit = (float) DeviceParameter.getIntScreenWidth(App.getInstance()) / limit;
			float x_abs=Math.abs(moveX);
			float y_abs=Math.abs(moveY);
			// The dominant axis decides the gesture. For example, a move of dx=400, dy=100 on a
			// 1080 px screen is horizontal and beyond 308.6, so it counts as a right swipe.
			if (x_abs >= y_abs) {
				if (moveX > x_limit || moveX < -x_limit) {
					if (moveX > 0) {
						// A right swipe sets isSliding and calls back(), except in
						// PictureDetailActivity and BigImageActivity.
						if(!(MActivity.this instanceof PictureDetailActivity)&&!(MActivity.this instanceof BigImageActivity)&&!(MActivity.this instanceof PictureDetailActivity)){
							isSliding=true;
							MActivity.this.back();
						}
					} else if (moveX <= 0) {

						// A left swipe goes to onSlideListener.onLeft, except in
						// PictureDetailActivity and LiveRoomActivity, and only when a listener is
						// set.
						if(!(MActivity.this instanceof PictureDetailActivity)&&!(MActivity.this instanceof LiveRoomActivity)){
							if(onSlideListener!=null){
								onSlideListener.onLeft();
							}
						}
					}
				}
			} else {
				// Vertical swipes reuse the width-based threshold. Only a downward swipe in
				// LoginActivity reaches onSlideListener.onDown.
				if(moveY>x_limit||moveY<-x_limit){
					if (moveY > 0) {
						if(MActivity.this instanceof LoginActivity){
							if(onSlideListener!=null){
								onSlideListener.onDown();
							}
						}
					}
				}
			}
			// Every fling reports true whether or not any action ran.
			return true;
		}
	};
	
	public void openGesture() {
		gestureDetector = new GestureDetector(this, onGestureListener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Views get the event first; the detector then sees the same event, so swipes are
		// recognised even when a child view handled the touch.
		super.dispatchTouchEvent(ev);

		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}

		// Returns false regardless of what super.dispatchTouchEvent returned.
		return false;
	}
	
	public void showMyToast(String text){
		// Both branches build the same centered, short custom toast and differ only in the layout:
		// the night one when isNightMode is set, the day one otherwise.
		if(isNightMode){
			View layout = inflater.inflate(R.layout.only_one_tip_dialog_night, (ViewGroup)findViewById(R.id.only_one_tip_layout));
			TextView tv=(TextView) layout.findViewById(R.id.tip_one_btn_dialog_msg);
			tv.setText(text);
			Toast toast= new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();
		}else{
			View layout = inflater.inflate(R.layout.only_one_tip_dialog, (ViewGroup)findViewById(R.id.only_one_tip_layout));
			TextView tv=(TextView) layout.findViewById(R.id.tip_one_btn_dialog_msg);
			tv.setText(text);
			Toast toast= new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();
		}
	}
	@Override
	public void setStyle() {
		// Unlike initMainView, the else branch restores the day colors and drawables, so switching
		// from night back to day takes effect on an open screen.
		super.setStyle();
		StyleManager.getInstance().setTitleBackground(layout_title);
		StyleManager.getInstance().setTitleBackground(layout_center);
		if(isNightMode){
			tv_title.setTextColor(getResources().getColor(R.color.night_main_title_color));
			main_line.setBackgroundColor(getResources().getColor(R.color.night_main_top_line));
			btn_back.setBackgroundResource(R.drawable.bottom_down_back_night);
			progressBar.setIndeterminateDrawable(App.getInstance().getResources().getDrawable(R.drawable.drawable_progress_night));
		}else{
			tv_title.setTextColor(getResources().getColor(R.color.main_title));
			main_line.setBackgroundColor(getResources().getColor(R.color.ask_line));
			btn_back.setBackgroundResource(R.drawable.bottom_down_back);
			progressBar.setIndeterminateDrawable(App.getInstance().getResources().getDrawable(R.drawable.drawable_progress));
		}
		// The SeekView restyles itself only when the layout supplied one.
		if(seekView!=null)
			seekView.setSeekView();
	}

}
