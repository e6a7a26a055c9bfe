/*
 * Share icon that opens a ShareDialog and widens its own hit area by installing a TouchDelegate on
 * its parent. The extra margins come from the LargeTouchableAreaView attributes; without them they
 * stay 0, so the hit area equals the view's bounds. On tap, an optional pre-click listener runs
 * first, then the dialog is filled from the first data source that is set, in the order GroupData,
 * NewsDetail, key map. init must run before layout, because onLayout reads the margins it sets.
 */
package com.lanterex.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;

import com.lanterex.activity.R;
import com.lanterex.activity.listener.OnPreClickListener;
import com.lanterex.entry.GroupData;
import com.lanterex.entry.NewsDetail;
import com.lanterex.manager.StyleManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;

/**
 * 文章分享按钮 有扩大点击区域
 */
public class ShareButton extends ImageView implements View.OnClickListener {

	/**
	 * A default of 0 means no extension on any side unless attributes supply one.
	 */
	private final int TOUCH_ADDITION = 0;
	private Context context;
	private HashMap<String, String> shareMap;//分享参数
	private GroupData groupData;
	private NewsDetail detail;

	private int mTouchAdditionBottom = TOUCH_ADDITION;
	private int mTouchAdditionLeft = TOUCH_ADDITION;
	private int mTouchAdditionRight = TOUCH_ADDITION;
	private int mTouchAdditionTop = TOUCH_ADDITION;

	/**
	 * Stores the previous object position/dimensions.
	 */
	private int mPreviousLeft = -1;

	private int mPreviousRight = -1;

	private int mPreviousBottom = -1;

	private int mPreviousTop = -1;
	private TouchDelegate touchDelegate;
	private OnPreClickListener onPreClickListener;
	private ShareDialog dialog;
	/**
	 * -1 means no custom image, so init picks the day or night share icon.
	 */
	private int imageResId = -1;
    private AttributeSet attributeSet;

	public ShareButton(Context context) {
		super(context);
		this.context = context;
        attributeSet = null;
		init(null);
	}

	public ShareButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
        this.attributeSet = attrs;
		init(attrs);
	}

	public ShareButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
        this.attributeSet = attrs;
		init(attrs);
	}

	/**
	 * Each call creates a new ShareDialog and re-reads the attributes. Through setImageRes, attrs
	 * is null, so all four margins fall back to TOUCH_ADDITION.
	 */
	public void init(AttributeSet attrs) {
		if (imageResId != -1) {
			setImageResource(imageResId);
		} else {
            if (StyleManager.getInstance().isNightMode()) {
                setImageResource(R.drawable.bottom_down_share_night);
            } else {
                setImageResource(R.drawable.bottom_down_share);
            }
		}
		this.dialog = new ShareDialog(context, R.style.share_dialog);

		setOnClickListener(this);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.LargeTouchableAreaView);
		// 索引 0 为四边共用的扩展值，1-4 分别覆盖下、左、右、上
		int addition = (int) a.getDimension(0, TOUCH_ADDITION);
		// For example, index 0 = 10px with only index 3 = 20px gives bottom, left and top 10 and
		// right 20.
		mTouchAdditionBottom = addition;
		mTouchAdditionLeft = addition;
		mTouchAdditionRight = addition;
		mTouchAdditionTop = addition;
		mTouchAdditionBottom = (int) a.getDimension(1, mTouchAdditionBottom);
		mTouchAdditionLeft = (int) a.getDimension(2, mTouchAdditionLeft);
		mTouchAdditionRight = (int) a.getDimension(3, mTouchAdditionRight);
		mTouchAdditionTop = (int) a.getDimension(4, mTouchAdditionTop);
		a.recycle();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The previous values start at -1, so the first layout always builds a delegate; later
		// layouts rebuild only when a coordinate changes.
		if (left != mPreviousLeft || top != mPreviousTop
				|| right != mPreviousRight || bottom != mPreviousBottom) {
			// Layout has changed, we must recompute the hit area.
			// Save the new state;
			mPreviousLeft = left;
			mPreviousTop = top;
			mPreviousRight = right;
			mPreviousBottom = bottom;
			// Gets its parent
			View parent = (View) getParent();
			// onLayout coordinates are relative to the parent, which is the frame the parent's
			// delegate tests touches in. For example, bounds (100,50,148,98) with 10px margins
			// give (90,40,158,108). A parent holds one delegate, so this replaces any earlier one.
			touchDelegate = new TouchDelegate(new Rect(left - mTouchAdditionLeft,
					top - mTouchAdditionTop, right + mTouchAdditionRight,
					bottom + mTouchAdditionBottom), this);
			parent.setTouchDelegate(touchDelegate);
		}
	}

	public void setOnPreClickListener(OnPreClickListener onPreClickListener) {
		this.onPreClickListener = onPreClickListener;
	}

	public void setData(GroupData groupData) {
		this.groupData = groupData;
	}
	public void setData(NewsDetail detail) {
		this.detail = detail;
	}

	public void setData(HashMap<String, String> shareMap) {
		this.shareMap = shareMap;
	}

	public void setImageRes(int resId) {
		// The new id is stored first, so init shows it instead of the mode-based icon.
		imageResId = resId;
		init(null);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		share();
	}

	protected void share() {
		// A tap while the dialog is open is ignored, so neither the pre-click callback nor a
		// second show runs.
		if (dialog.isShowing()) {
			return;
		}

		if (null != onPreClickListener) {
			onPreClickListener.onPreClick(this);
		}

		// When none of the three sources is set, only the pre-click callback runs and no dialog
		// appears.
		if (null != groupData) {
			dialog.setData(groupData);
			dialog.show();
		} else if (detail != null) {
			dialog.setData(detail);
			dialog.show();
		} else if(null != shareMap) {
				// The keys are looked up exactly as written, with mixed case; an absent key passes
				// null for that argument.
				dialog.setData(shareMap.get("id"), shareMap.get("share_title"),
                        shareMap.get("SHARE_DESC"), shareMap.get("shareUrl"),
						shareMap.get("share_img_url"),
                        shareMap.get("share_music_url"),
                        shareMap.get("share_extenson_url"),
                        shareMap.get("share_type_img"),
                        shareMap.get("share_type_media"),
                        shareMap.get("share_logo"));
				dialog.show();
		}
	}
}
