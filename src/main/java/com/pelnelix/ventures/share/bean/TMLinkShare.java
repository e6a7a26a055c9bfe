/*
 * Carries a web link to share (address, title, thumbnail, logo, description) and adds these fields
 * to TMBaseShare's Parcelable form. The address and title getters substitute a fixed fallback text
 * when the value is empty, and the description getter turns null into an empty string.
 * getSharePicture chooses the share image from the link's own logo or thumbnail, from the poster
 * config stored as JSON under tm_share_config, or from a local logo saved in the local_logo
 * preferences.
 */
package com.pelnelix.ventures.share.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;

public class TMLinkShare extends TMBaseShare implements Parcelable {
    public static final Creator<TMLinkShare> CREATOR = new Creator<TMLinkShare>() {
        @Override
        public TMLinkShare createFromParcel(Parcel parcel) {
            return new TMLinkShare(parcel);
        }

        @Override
        public TMLinkShare[] newArray(int size) {
            return new TMLinkShare[size];
        }
    };
    /**
     * 分享网址
     */
    private String url;
    /**
     * 分享标题
     */
    private String title;
    /**
     * 缩略图的url
     */
    private String thumb;
    /**
     * 应用logo
     */
    private String logo;
    /**
     * 网页描述
     */
    private String description;

    /**
     * Reads the five strings in the same order writeToParcel writes them. Reordering either side
     * shifts every value into the wrong field.
     */
    public TMLinkShare(Parcel parcel) {
        super(parcel);
        url = parcel.readString();
        title = parcel.readString();
        thumb = parcel.readString();
        logo = parcel.readString();
        description = parcel.readString();
    }

    public TMLinkShare() {
    }

    public String getUrl() {
        // Never returns null or empty: an unset address yields the fixed fallback text instead.
        return TextUtils.isEmpty(url) ? "暂无地址" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "暂无标题" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return TextUtils.isEmpty(description) ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The base fields first, as the parcel constructor reads them through super.
        super.writeToParcel(parcel, i);
        parcel.writeString(url);
        parcel.writeString(title);
        parcel.writeString(thumb);
        parcel.writeString(logo);
        parcel.writeString(description);
    }

    /**
     * Applies the non-card rules.
     */
    public String getSharePicture(Context context) {
        return this.getSharePicture(context, false);
    }

    public String getSharePicture(Context context, boolean isCard) {
        String json = TMSharedP.getString(context, "tm_sp", "tm_share_config");
        // A missing or empty stored string gives a null config here. It is replaced by a default
        // one whose default_type is 0.
        TMSharePosterConfig config = GsonUtil.gson.fromJson(json, TMSharePosterConfig.class);
        if (config == null) {
            config = new TMSharePosterConfig();
        }
        String sharePic = "";
        // Non-card: logo, then thumbnail, then local logo, and the config is not consulted. Card:
        // thumbnail first, then by default_type. A value of 1 gives an empty string, 2 gives
        // default_pic or empty, and any other value, including the default 0, gives the local
        // logo. For example, a card link with no thumbnail and default_type 2 but no default_pic
        // returns an empty string.
        if (!isCard) {
            if (!TextUtils.isEmpty(getLogo())) {
                sharePic = getLogo();
            } else if (!TextUtils.isEmpty(getThumb())) {
                sharePic = getThumb();
            } else {
                // Empty when no local logo has been saved, so every path can end in an empty
                // string.
                SharedPreferences localLogoPreferences = context.getSharedPreferences("local_logo", Context.MODE_PRIVATE);
                sharePic = localLogoPreferences.getString("local_logo", "");
            }
        } else {
            if (!TextUtils.isEmpty(getThumb())) {
                sharePic = getThumb();
            } else if (config.getDefault_type() == 1) {
                sharePic = "";
            } else if (config.getDefault_type() == 2) {
                sharePic = !TextUtils.isEmpty(config.getDefault_pic()) ? config.getDefault_pic() : "";
            } else {
                SharedPreferences localLogoPreferences = context.getSharedPreferences("local_logo", Context.MODE_PRIVATE);
                String localLogo = localLogoPreferences.getString("local_logo", "");
                sharePic = localLogo;
            }
        }
        return sharePic;
    }
}
