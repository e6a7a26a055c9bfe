/*
 * Full-screen viewer that pages through a list of images passed in the starting Intent, with one
 * PictureDetailFragment per page. The pager adapter keeps currentPosition in step with the page on
 * screen. That index drives the "n/total" counter and decides which image the download button
 * saves. A tap on an image toggles the bottom bar, and a fast rightward fling on the first image
 * closes the screen. The download path either reports a locally cached file as already saved or
 * runs ImageSaveTask in the background behind a progress indicator.
 */
package com.lanterex.activity.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanterex.activity.R;
import com.lanterex.activity.fragment.PictureDetailFragment;
import com.lanterex.activity.widget.WebImageView;
import com.lanterex.base.App;
import com.lanterex.base.FileCache;
import com.lanterex.common.ZoomOutPageTransformer;
import com.lanterex.entry.DetailImage;
import com.lanterex.http.IBindData3;
import com.lanterex.imageloader.ImageSaveTask;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.pdframework.util.CompatUtils;
import com.lanterex.utils.MLog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

/**
 * 大图展示
 */
public class BigImageActivity extends MActivity implements
        WebImageView.WebImageViewTouchListener, View.OnClickListener, IBindData3 {

    // 底部按钮列表
    private RelativeLayout mButtomLayout;
    // 局部当前张数
    private TextView mCountSmallView;
    // 全部张数
    private TextView mCountBigView;

    private ImageView btnDownload;
    private ImageView btnBack;
    private ViewPager imageListViewPager;
    private GestureDetector detector;
    /**
     * Index of the page the pager last made primary. It is set only in setPrimaryItem and read by
     * downloadImage.
     */
    private int currentPosition = 0;
    public static final String DETAIL_IMAGE = "detailImage";
    private ArrayList<DetailImage> detailImage;
    public static final String URLS = "urls";
    private WebImageViewAdapter webImageViewAdapter;
    /**
     * One-based position from the Intent, which initWebImageView converts to a zero-based page.
     */
    private int startPosition = 0;
    public static final String START_POSITION = "start_position";
    private GestureDetector gestureDetector;

    /**
     * Keeps one page on each side of the current one alive in the pager.
     */
    private int OFF_SCREEN_PAGE_LIMIT = 1;
    /**
     * Last page that was sent onAppear. It starts at -1 so the first primary page always
     * qualifies.
     */
    private int previousPosition = -1;

    public static boolean isActiving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleView();
        initData();
        initWebImageView();
        initGesture();
    }


    private void initData() {

        // Read as a Serializable extra. If the extra is missing the list is null and the adapter
        // reports zero pages.
        detailImage = (ArrayList<DetailImage>) getIntent().getSerializableExtra(
                DETAIL_IMAGE);
        startPosition = getIntent().getIntExtra(START_POSITION, 0);

        MLog.list("initData", detailImage);

    }


    @Override
    protected void next() {

    }

    @Override
    protected View getCenterView() {

        View view = null;
        if (isNightMode) {
            view = inflater.inflate(R.layout.layout_big_image_night, null);
        } else {
            view = inflater.inflate(R.layout.layout_big_image, null);
        }
        // The child views are bound here, so every view field is set once getCenterView has run.
        initView(view);

        return view;
    }

    @Override
    protected View getBottomView() {

        return null;
    }

    private void initView(View view) {
        mCountSmallView = (TextView) view.findViewById(R.id.count_small);
        mCountBigView = (TextView) view.findViewById(R.id.count_big);
        btnDownload = (ImageView) view.findViewById(R.id.down);
        btnBack = (ImageView) view.findViewById(R.id.back);
        imageListViewPager = (ViewPager) view.findViewById(R.id.image_list);
        imageListViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        imageListViewPager.setPageMargin(10);
        imageListViewPager.setOffscreenPageLimit(OFF_SCREEN_PAGE_LIMIT);
        mButtomLayout = (RelativeLayout) view.findViewById(R.id.buttom_layout);

        btnBack.setOnClickListener(this);
        btnDownload.setOnClickListener(this);

    }

    /**
     * Needs imageListViewPager already bound by initView and detailImage already read by initData.
     */
    private void initWebImageView() {
        FragmentManager fm = getSupportFragmentManager();
        webImageViewAdapter = new WebImageViewAdapter(fm, detailImage);

        try {
            // Any exception from setAdapter is caught and ignored, and the current item is still
            // set below.
            imageListViewPager.setAdapter(webImageViewAdapter);
        } catch (Exception e) {
        }
        MLog.i("initWebImageView startPosition=" + startPosition);
        // Example: START_POSITION 3 opens page index 2, and 0 (the default) or any negative value
        // opens page 0.
        if (startPosition >= 1) {
            imageListViewPager.setCurrentItem(startPosition - 1, false);

        } else {
            imageListViewPager.setCurrentItem(0, false);

        }

    }

    public void singleClick() {
        // 切换底部栏的显示与隐藏
        if (mButtomLayout.getVisibility() == View.VISIBLE) {
            mButtomLayout.setAnimation(AnimationUtils.loadAnimation(
                    BigImageActivity.this, R.anim.panel_buttom_exit));
            // INVISIBLE rather than GONE keeps the bar's space in the layout while it is hidden.
            mButtomLayout.setVisibility(View.INVISIBLE);
        } else {
            mButtomLayout.setAnimation(AnimationUtils.loadAnimation(
                    BigImageActivity.this, R.anim.panel_buttom_enter));
            mButtomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {

            case R.id.back:
                back();
                break;
            case R.id.down:
                // The finish listener only dismisses the progress indicator that downloadImage
                // showed.
                downloadImage(new ImageSaveTask.OnFinishListener() {
                    @Override
                    public void onFinish(String filePath, String type) {
                        hideProgress();
                    }
                });
                break;
        }
    }

    private void downloadImage(final ImageSaveTask.OnFinishListener listener) {
        // Uses currentPosition, so the image saved is the page the adapter last made primary. An
        // empty URL does nothing.
        String url = detailImage.get(currentPosition).getImg_url();

        if (!TextUtils.isEmpty(url)) {
            // A URL that contains the app's image cache directory is treated as a file already
            // saved, so only the success message is shown.
            if (url.contains(FileCache.getAppImageCacheDirectory())) {
                Toast.makeText(mContext, "保存成功!", Toast.LENGTH_SHORT)
                        .show();
            } else {
                if (CommonUtils.isNetworkConnected(App.getInstance())) {
                    // The progress indicator is shown only when the task actually starts, which
                    // pairs it with the hideProgress call in the finish listener.
                    showProgress("下载中");
                    // 下载保存
                    CompatUtils.executeAsyncTask(new ImageSaveTask(url, mContext,
                            true, true, listener), url);
                } else {
                    // 提示没网
                    Toast.makeText(mContext, "网络连接失败，请检查网络连接！",
                            Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    @Override
    public void onSingleTap(View v, float x, float y) {
        singleClick();
    }


    @Override
    public void bindData(int type, Object obj) {
    }

    @Override
    protected void onDestroy() {
        // Cleared when the activity is destroyed, before the superclass teardown runs.
        isActiving = false;
        super.onDestroy();
    }

    class WebImageViewAdapter extends FragmentPagerAdapter {
        private ArrayList<DetailImage> alDetailImage;

        public WebImageViewAdapter(FragmentManager fm) {
            super(fm);
        }

        public WebImageViewAdapter(FragmentManager fm,
                                   ArrayList<DetailImage> alDetailImage) {
            super(fm);
            this.alDetailImage = alDetailImage;
        }


        @Override
        public Fragment getItem(int position) {
            MLog.i("BigImageActivity getItem position=" + position);

            PictureDetailFragment fragment = new PictureDetailFragment();
            Bundle bundle = new Bundle();
            // Reads from the outer detailImage, which is the list passed to this adapter's
            // constructor, so position runs from 0 to getCount()-1.
            bundle.putString("image_url", detailImage.get(position).getImg_url());
            bundle.putInt("pos", position);

            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            super.setPrimaryItem(container, position, object);

            // The pager calls setPrimaryItem many times for the same page, and this check runs
            // onAppear once per change of page. If the fragment is not created yet,
            // previousPosition is left unchanged so a later call retries.
            if (previousPosition != position) {
                PictureDetailFragment f = (PictureDetailFragment) object;

                if (f.isCreated()) {
                    previousPosition = position;
                    f.onAppear();
                }
            }

            MLog.i("BigImageActivity setPrimaryItem position=" + position);
            if (object instanceof PictureDetailFragment) {

                if (alDetailImage != null && alDetailImage.get(position) != null) {
                    currentPosition = position;
                    // The counter is written only for lists of two or more images. Example: page
                    // index 1 of 5 shows "2/5", while a single image leaves the text as the layout
                    // set it.
                    if (alDetailImage.size() > 1) {
                        mCountSmallView.setText((currentPosition + 1) + "/"
                                + alDetailImage.size());
                    }
                }
            }
        }

        @Override
        public int getCount() {

            return alDetailImage == null ? 0 : alDetailImage.size();
        }


    }

    private void initGesture() {
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            private final int X_MOVE_INSTANCE = 0;
            private final int X_MOVE_SPEED = 100;

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                MLog.i("initGesture velocityX=" + velocityX);
                // A positive velocityX is a fling toward the right. Example: 250 px/s on page 0
                // exceeds 100, so back runs and the fling is consumed. The same fling on page 1
                // returns false.
                boolean flag = false;

                // 第一张图右滑时退出
                if (currentPosition == 0 && velocityX > X_MOVE_SPEED) {
                    back();
                    flag = true;
                }
                return flag;

            }
        });

        imageListViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                // A true result from the detector stops the pager from handling that event itself.
                // onFling returns true only when it triggers back.
                return gestureDetector.onTouchEvent(event);
            }
        });

    }
}
