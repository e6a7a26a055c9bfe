/*
 * A list with a letter index strip at its side and a top button, built from one inflated layout.
 * Touching a letter looks it up in the map the caller passes to setAlphabetIndex and scrolls the
 * list to that position. "其他" scrolls to the top when it has no mapping. Touching the top image
 * jumps to the first row. The night-mode images are picked once, at construction. The remaining
 * public methods forward styling, adapter and listeners to the inner list or index strip, and each
 * checks that the target view exists first.
 */
package com.lanterex.activity.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.manager.StyleManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;

public class AlphabetListView extends RelativeLayout {
	/**
	 * Kept so the overlay can be inflated and the window manager looked up after construction.
	 */
	private Context mContext;
	/**
	 * 数据列表
	 */
	public ListView mListView;
	
	/**
	 * 右侧字母
	 */
	private AlphabetView mAlphabetView;
	
	/**
	 * 字母提示
	 */
	public TextView overlay;
	public WindowManager windowManager;
	private OverlayThread overlayThread;
	private Handler handler;
	/**
	 * Maps a letter label to a list position; until setAlphabetIndex is called it is null and
	 * letter touches do nothing.
	 */
	private HashMap<String, Integer> alphaIndexer;
	
	private ImageView tal_top;
	private View tal_bg;
	
	
	public AlphabetListView(Context context) {
		super(context);
		
		mContext = context;
		init(context);
	}

	public AlphabetListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		init(context);
	}

	public AlphabetListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		init(context);
	}
	
	private void init(Context context) {
		// attachToRoot is true, so the inflated views become children of this layout and the
		// findViewById calls below can reach them.
		LayoutInflater.from(context).inflate(R.layout.alphabet_list, this, true);
		
		mListView = (ListView)findViewById(R.id.tal_list_view);
		mAlphabetView = (AlphabetView)findViewById(R.id.tal_alphabet_view);
		tal_top = (ImageView)findViewById(R.id.tal_top);
		tal_bg = findViewById(R.id.tal_bg);
		
		// Read once here; a later switch of night mode does not update these images.
		if(StyleManager.getInstance().isNightMode()){
			tal_bg.setBackgroundResource(R.drawable.bg_abcde_night);
			tal_top.setImageResource(R.drawable.local_dot_red_night);
		}else{
			tal_top.setImageResource(R.drawable.local_dot_red);
			tal_bg.setBackgroundResource(R.drawable.bg_abcde);
		}
		handler = new Handler();
		overlayThread = new OverlayThread();
		mAlphabetView.setOnTouchingLetterChangedListener(new AlphabetView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// For example, with {"A":0,"B":5} touching B selects row 5; touching "其他" with no
				// entry selects row 0; any other missing letter is ignored. Positions go to
				// ListView.setSelection, so they must count any views added with addHeadView.
				if(alphaIndexer != null) {
					Integer position = alphaIndexer.get(s);
					if(position != null) {
						mListView.setSelection(position);
					}else if("其他".equals(s)) {
						mListView.setSelection(0);
					}
				}
			}
		});
		tal_top.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				NBSEventTrace.onTouchEvent(v, event);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Scrolls only when the adapter has rows, so an empty list is left untouched.
					if(mListView.getAdapter().getCount() > 0){
						mListView.setSelection(0);
					}
					break;
				case MotionEvent.ACTION_UP:

				default:
					break;
				}
				// Returning true consumes every touch on the image, including the unhandled
				// ACTION_UP that falls through to default.
				return true;
			}
		});
	}
	
	
	
	public void addHeadView(View v){
		mListView.addHeaderView(v);
		return;
	}
	
	/**
	 * The caller's map is stored by reference, so later changes the caller makes to it affect
	 * letter lookups.
	 */
	public void setAlphabetIndex(HashMap<String, Integer> alphaIndexer){
		this.alphaIndexer = alphaIndexer;
		return;
	}
	
	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(mContext).inflate(R.layout.city_overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}
	
	public void setListViewBackgroundResource(int resid) {
		if (mListView != null) {
			mListView.setBackgroundResource(resid);
		}
	}

	public void setListViewBackgroundDrawable(Drawable d) {
		if (mListView != null) {
			mListView.setBackgroundDrawable(d);
		}
	}

	public void setListViewDivider(Drawable divider) {
		if (mListView != null) {
			mListView.setDivider(divider);
		}
	}

	public void setAdapter(BaseAdapter adapter) {
		if (mListView != null) {
			mListView.setAdapter(adapter);
		}
	}

	public void setListViewsetVisibility(int listViewsetVisibility) {
		if (mListView != null) {
			mListView.setVisibility(listViewsetVisibility);
		}
	}

	public void setDefaultColor(int color) {
		if (mAlphabetView != null) {
			mAlphabetView.setDefaultColor(color);
		}
	}

	public void setSelectColor(int color) {
		if (mAlphabetView != null) {
			mAlphabetView.setSelectColor(color);
		}
	}

	public void setShowSearchIcon(boolean isShowSearchIcon) {
		if (mAlphabetView != null) {
			mAlphabetView.setShowSearchIcon(isShowSearchIcon);
		}
	}

	public void setOverlayTextSize(float textSize) {
		if (overlay != null) {
			overlay.setTextSize(textSize);
		}
	}

	public void setOverlayTextColor(int color) {
		if (overlay != null) {
			overlay.setTextColor(color);
		}
	}

	public void setOverlayBackground(int resid) {
		if (overlay != null) {
			overlay.setBackgroundResource(resid);
		}
	}

	public class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	/**
	 * Mirrors the platform callback so callers can attach one through this view without reaching
	 * into mListView.
	 */
	public interface OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (mListView != null) {
			// A null listener still installs this wrapper, which then ignores clicks and replaces
			// any listener set before.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (listener != null) {
						listener.onItemClick(parent, view, position, id);
					}
				}
			});
		}
	}

	public interface OnItemLongClickListener {
		public void onItemLongClick(AdapterView<?> parent, View view, int position, long id);
	}

	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		if (mListView != null) {
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					if (listener != null) {
						listener.onItemLongClick(parent, view, position, id);
					}
					// Returns false, so the long press is not reported as handled and the list may
					// still treat the touch as an ordinary click.
					return false;
				}
			});
		}
	}

	public void setAlphabetViewVisibility(int alphabetViewVisibility) {
		if (mAlphabetView != null) {
			mAlphabetView.setVisibility(alphabetViewVisibility);
		}
	}
	
	/**
	 * Passes the platform listener straight through; whichever setOnItemClickListener overload
	 * runs last decides the click handling.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener l){
		if (mListView != null) {
			mListView.setOnItemClickListener(l);
		}
	}
	
}
