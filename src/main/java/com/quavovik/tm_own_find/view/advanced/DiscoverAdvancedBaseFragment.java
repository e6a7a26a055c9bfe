/*
 * Fetches a page's layout description and hands the reply to subclasses through three overridable
 * hooks. getAdvancedLayoutInfo checks the stored user: a signed-out user gets the plain layout
 * request, and a signed-in one gets the recent-used request sent with the stored token. Both
 * callbacks forward onNext, onError and onCancel to the same hooks, so a subclass handles either
 * reply alike.
 */
package com.quavovik.tm_own_find.view.advanced;

import android.content.Context;

import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.quavovik.tm_own_find.server.TMDiscoverAjaxModel;
import com.quavovik.tm_own_find.server.impl.TMDiscoverAjaxModelImpl;
import com.quavovik.tm_own_find.view.base.FindLazyFragment;

import java.util.Objects;

public abstract class DiscoverAdvancedBaseFragment extends FindLazyFragment {
    /**
     * Page id reported by getPageID; empty until a subclass assigns it.
     */
    protected String pageID = "";

    protected void getAdvancedLayoutInfo(String pageID) {
        TMDiscoverAjaxModel tmDiscoverAjaxModel = TMDiscoverAjaxModelImpl.getInstance(getContext());
        Context context = getContext();
        // Fails fast with a NullPointerException when the fragment has no context, that is, when
        // it is not attached.
        Objects.requireNonNull(context);
        // No stored user, or a member id of 0, counts as signed out.
        if (TMSharedPUtil.getTMUser(context) == null || TMSharedPUtil.getTMUser(getContext()).getMember_id() == 0) {
            tmDiscoverAjaxModel.getAdvancedLayoutInfo(pageID, new RxStringCallback() {
                @Override
                public void onNext(Object tag, String string) {
                    DiscoverAdvancedBaseFragment.this.onLayoutInfoNext(tag, string);
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    DiscoverAdvancedBaseFragment.this.onLayoutInfoError(tag, e);
                }

                @Override
                public void onCancel(Object tag, Throwable e) {
                    DiscoverAdvancedBaseFragment.this.onLayoutInfoCancel(tag, e);
                }
            });
        } else {
            tmDiscoverAjaxModel.getRecentUsed(TMSharedPUtil.getTMToken(getContext()), pageID, new RxStringCallback() {
                @Override
                public void onNext(Object tag, String string) {
                    DiscoverAdvancedBaseFragment.this.onLayoutInfoNext(tag, string);
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    DiscoverAdvancedBaseFragment.this.onLayoutInfoError(tag, e);
                }

                @Override
                public void onCancel(Object tag, Throwable e) {
                    DiscoverAdvancedBaseFragment.this.onLayoutInfoCancel(tag, e);
                }
            });
        }
    }

    /**
     * The hooks are empty here, so a subclass that overrides none of them ignores every reply.
     */
    protected void onLayoutInfoNext(Object tag, String string) {

    }

    protected void onLayoutInfoError(Object tag, Throwable e) {

    }

    protected void onLayoutInfoCancel(Object tag, Throwable e) {

    }

    public String getPageID() {
        return pageID;
    }
}
