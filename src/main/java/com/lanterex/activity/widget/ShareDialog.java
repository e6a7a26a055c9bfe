/*
 * A full-width dialog anchored to the bottom edge that shows a grid of eight share targets and
 * hands the tapped target's index, plus a ShareEntry, to ShareManager. Callers build the
 * ShareEntry first through one of the setData variants. The grid position picks the target; it is
 * also the index into the label array and the suffix of the icon resource. The layout and grid are
 * rebuilt from the current night-mode setting in both onCreate and onStart. Tapping the backdrop,
 * the cancel button or outside the window dismisses the dialog.
 */
package com.lanterex.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.lanterex.activity.R;
import com.lanterex.activity.adapter.ShareAdapter;
import com.lanterex.entry.GroupData;
import com.lanterex.entry.NewsDetail;
import com.lanterex.entry.ShareEntry;
import com.lanterex.manager.ShareManager;
import com.lanterex.manager.StyleManager;
import com.lanterex.utils.EnityUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享框
 *
 */
public class ShareDialog extends Dialog implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout bg_layout;
    private RelativeLayout share_bg;
    private GridView mShareGv;
    private Button mCancelBtn;
    private Context context;
    /**
     * Built by the most recent setData, setCommentData or setInistitutionData call and read only
     * in onItemClick; the dialog never creates it itself, so it stays null until a caller supplies
     * data.
     */
    private ShareEntry shareEntry;
    private String govLogoUrl;

    public ShareDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (StyleManager.getInstance().isNightMode()) {
            this.setContentView(R.layout.share_dialog_night);
        } else {
            this.setContentView(R.layout.share_dialog);
        }

        init();
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onStart() {
        // Inflates the layout again on every start, so a night-mode switch made while the dialog
        // was hidden shows on the next show(); init then attaches listeners and a new adapter to
        // the new views.
        super.onStart();
        if (StyleManager.getInstance().isNightMode()) {
            this.setContentView(R.layout.share_dialog_night);
        } else {
            this.setContentView(R.layout.share_dialog);
        }

        init();
        setCanceledOnTouchOutside(true);
    }

    public void setData(GroupData groupData) {
        shareEntry = EnityUtils.GroupDataToShareEntry(groupData);
    }

    public void setData(NewsDetail newsDetail) {
        shareEntry = EnityUtils.NewsDetailToShareEntry(newsDetail);
    }

    public void setCommentData(String id, String title, String desc, String share_url) {
        // Comment shares carry no image, media or logo: those fields get empty strings and only
        // the type tag marks the entry as a comment share.
        setData(id, title, desc, share_url, "", "", "", "share_comment", "", "");
    }

    public void setInistitutionData(String id, String title, String desc, String share_url, String img_url) {
        // Institution shares keep the image URL but leave music, extension, media type and logo
        // empty.
        setData(id, title, desc, share_url, img_url, "", "", "share_gov_institution", "", "");
    }

    /**
     * Replaces any previous entry with a new one on each call; values are stored as given, with no
     * null or empty checks.
     */
    public void setData(String id, String title, String desc, String share_url, String img_url, String music_url,
                        String extenson_url, String share_type_img, String share_type_media, String share_logo) {
        shareEntry = new ShareEntry();
        shareEntry.setId(id);
        shareEntry.setTitle(title);
        shareEntry.setDesc(desc);
        shareEntry.setShare_url(share_url);
        shareEntry.setMusic_url(music_url);
        shareEntry.setImg_url(img_url);
        shareEntry.setExtenson_url(extenson_url);
        shareEntry.setShare_type_img(share_type_img);
        shareEntry.setShare_type_media(share_type_media);
        shareEntry.setShare_logo(share_logo);
    }

    private void init() {
        bg_layout = (RelativeLayout) findViewById(R.id.bg_layout);
        share_bg = (RelativeLayout) findViewById(R.id.share_bg);

        mShareGv = (GridView) findViewById(R.id.shareGridView);
        mShareGv.setOnItemClickListener(this);
        mCancelBtn = (Button) findViewById(R.id.shareCancel);
        mCancelBtn.setOnClickListener(this);
        bg_layout.setOnClickListener(this);

        ArrayList<Map<String, Object>> shareItems = new ArrayList<>();
        // Icons are looked up by reflection on the generated drawable class: index 2 in day mode
        // reads the field share_icon_2, so the icon resources must be numbered 0 to 7 in the same
        // order as the labels.
        Class<R.drawable> cls = R.drawable.class;
        String[] names = {"微信好友", "微信朋友圈", "新浪微博", "邮件", "QQ好友", "QQ空间", "复制链接", "短信"};
        // A missing field throws NoSuchFieldException, which ends the loop, so the grid shows only
        // the items built before it.
        try {
            for (int i = 0; i < names.length; i++) {
                Map<String, Object> map = new HashMap<>();
                if (StyleManager.getInstance().isNightMode()) {

                    map.put("ItemImage", cls.getDeclaredField("share_icon_night_" + i).getInt(null));
                    map.put("ItemText", names[i]);
                    shareItems.add(map);
                } else {
                    map.put("ItemImage", cls.getDeclaredField("share_icon_" + i).getInt(null));
                    map.put("ItemText", names[i]);
                    shareItems.add(map);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        ShareAdapter mShareAdapter = new ShareAdapter(context, shareItems);
        mShareGv.setAdapter(mShareAdapter);

        // Full width and wrap-content height, together with bottom gravity, make the dialog sit as
        // a sheet along the bottom edge of the screen.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(lp);

        Window window = ShareDialog.this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_dialog_animation);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // pos is the grid position, which equals the label index above, so ShareManager receives 0
        // for the first label through 7 for the last.
        ShareManager shareManager = new ShareManager(context);
        shareManager.doShare(pos, shareEntry, false);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the tracing agent before it is dispatched.
        NBSEventTrace.onClickEvent(v);

        switch (v.getId()) {
            // The backdrop layout counts as a cancel tap, so both ids just dismiss.
            case R.id.bg_layout:
                dismiss();
                break;
            case R.id.shareCancel:
                dismiss();
                break;
            default:
                break;

        }
    }
}
