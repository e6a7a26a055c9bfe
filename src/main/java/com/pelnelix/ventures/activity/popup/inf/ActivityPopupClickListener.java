/*
 * Callbacks that ActivityPopupFragment makes for a user's actions on a popup, each passing the
 * fragment it came from. An image tap calls the bean overload when the popup has a bean, and the
 * generic overload otherwise.
 */
package com.pelnelix.ventures.activity.popup.inf;

import com.pelnelix.ventures.activity.popup.ActivityPopupFragment;
import com.pelnelix.ventures.activity.popup.bean.ActivityPopupBean;
import com.pelnelix.ventures.activity.popup.bean.ActivityPopupGeneric;

/**
 * What the user does with a shown popup.
 */
public interface ActivityPopupClickListener {
    void clickActivityPopup(ActivityPopupFragment fragment, ActivityPopupBean activityPopupBean);

    void clickActivityPopup(ActivityPopupFragment fragment, ActivityPopupGeneric<?> activityPopupGeneric);

    /**
     * isNever is the checkbox's new state, and this is called on every toggle; the bean may be
     * null.
     */
    void clickNeverRemind(ActivityPopupFragment fragment, ActivityPopupBean activityPopupBean, boolean isNever);

    void clickClose(ActivityPopupFragment fragment);
}
