// Stand-in for XBanner (AndroidX, not served): one model of a banner: its image and its title.
package com.stx.xhb.androidx.entity;

public interface BaseBannerInfo {

    Object getXBannerUrl();

    String getXBannerTitle();
}
