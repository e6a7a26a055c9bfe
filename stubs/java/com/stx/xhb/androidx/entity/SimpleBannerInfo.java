// Stand-in for XBanner (AndroidX, not served): a banner model with no title; subclasses give the image.
package com.stx.xhb.androidx.entity;

public abstract class SimpleBannerInfo implements BaseBannerInfo {

    @Override
    public String getXBannerTitle() {
        return null;
    }
}
