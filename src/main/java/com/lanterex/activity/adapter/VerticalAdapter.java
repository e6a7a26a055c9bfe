package com.lanterex.activity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.lanterex.activity.R;
import com.lanterex.activity.act.PaperFragmentAct;
import com.lanterex.entry.Paper;
import com.lanterex.manager.SettingManager;
import com.lanterex.manager.StyleManager;
import com.lanterex.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 数字报版面图: one page of the vertical pager per page of the issue, showing the page's picture
 * (darkened at night).
 */
public class VerticalAdapter extends PagerAdapter {
    private PaperFragmentAct act;
    private ArrayList<Paper> papers = new ArrayList<Paper>();
    /**
     * The paper channel the pages belong to.
     */
    private String categoryid;

    public VerticalAdapter(PaperFragmentAct act) {
        this.act = act;
    }

    /**
     * The pages of the issue of the paper channel categoryid.
     */
    public void setImages(ArrayList<Paper> papers, String categoryid) {
        this.papers = papers == null ? new ArrayList<Paper>() : papers;
        this.categoryid = categoryid;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return papers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page's key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page gets a fresh view; nothing is recycled.
        ImageView image = new ImageView(act.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        StyleManager.getInstance().setImageShade(image);
        ImageUtils.loadBitmapOnlyWifi(papers.get(position).getPage_pic(), image,
                SettingManager.getWifiDownloadImage(act.getContext()), R.drawable.pic_default_new);
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView image = (ImageView) object;
        // The picture is released before the view leaves the pager, since each page loads its own.
        ImageUtils.releaseImage(image);
        container.removeView(image);
    }

    /**
     * Pages are made again on a change, so a new look (day or night) reaches them.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged,
        // including the call from setImages.
        return POSITION_NONE;
    }
}
