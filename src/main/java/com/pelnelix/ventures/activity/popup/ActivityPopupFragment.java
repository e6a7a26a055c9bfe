/*
 * Shows an activity popup as a dialog fragment assembled through its Builder, which sets the popup
 * bean, an optional generic payload and the click listener directly on one fragment instance.
 * onCreateView fills in the title, loads the image from the bean with Glide, and then wires three
 * controls to the listener: the image tap, the never-remind checkbox and the close button. Every
 * control does nothing while no listener is set. The fragment never dismisses itself; closing is
 * left to the listener.
 */
package com.pelnelix.ventures.activity.popup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.activity.popup.bean.ActivityPopupBean;
import com.pelnelix.ventures.activity.popup.bean.ActivityPopupGeneric;
import com.pelnelix.ventures.activity.popup.inf.ActivityPopupClickListener;

/**
 * The activity popup: its picture and title, "never remind" and close. What a tap does is up to
 * the click listener.
 */
public class ActivityPopupFragment extends DialogFragment {
    /**
     * When set, it supplies the title and image, and image taps go to the bean overload of the
     * listener.
     */
    private ActivityPopupBean activityPopupBean;
    /**
     * Used only for image taps when no bean is set; otherwise it is ignored.
     */
    private ActivityPopupGeneric<?> activityPopupGeneric;
    private ActivityPopupClickListener clickListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_popup, container, false);
        TextView title = view.findViewById(R.id.popup_title);
        ImageView image = view.findViewById(R.id.popup_image);
        // Without a bean, the title and image keep whatever the layout gives them.
        if (activityPopupBean != null) {
            title.setText(activityPopupBean.getTitle());
            // An empty or null image address skips Glide, so the image view keeps its layout
            // content.
            if (!TextUtils.isEmpty(activityPopupBean.getImg_src())) {
                Glide.with(this).load(activityPopupBean.getImg_src()).into(image);
            }
        }
        // The bean wins when both are set; with neither set, the generic overload is still called
        // and receives null.
        image.setOnClickListener(v -> {
            if (clickListener == null) {
                return;
            }
            if (activityPopupBean != null) {
                clickListener.clickActivityPopup(this, activityPopupBean);
            } else {
                clickListener.clickActivityPopup(this, activityPopupGeneric);
            }
        });
        ((CheckBox) view.findViewById(R.id.popup_never_remind)).setOnCheckedChangeListener((button, checked) -> {
            // Fires on each toggle with the new checked state; the bean passed to the listener may
            // be null.
            if (clickListener != null) {
                clickListener.clickNeverRemind(this, activityPopupBean, checked);
            }
        });
        view.findViewById(R.id.popup_close).setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.clickClose(this);
            }
        });
        return view;
    }

    public static class Builder {
        /**
         * The Builder holds a single fragment, so build returns that same instance however often
         * it is called.
         */
        private final ActivityPopupFragment fragment = new ActivityPopupFragment();

        public Builder setActivityPopupBean(ActivityPopupBean activityPopupBean) {
            fragment.activityPopupBean = activityPopupBean;
            return this;
        }

        public Builder setActivityPopupGeneric(ActivityPopupGeneric<?> activityPopupGeneric) {
            fragment.activityPopupGeneric = activityPopupGeneric;
            return this;
        }

        public Builder setClickActivityPopupListener(ActivityPopupClickListener clickListener) {
            fragment.clickListener = clickListener;
            return this;
        }

        public ActivityPopupFragment build() {
            return fragment;
        }
    }
}
