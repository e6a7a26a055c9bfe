package com.lanterex.activity.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanterex.activity.R;
import com.lanterex.activity.listener.PictureAppearListener;
import com.lanterex.activity.widget.WebImageView;

/**
 * One picture of the big-picture pager (args image_url, pos), zoomable. A single tap goes to the
 * activity when it is a WebImageViewTouchListener; a picture that comes into view again
 * (onAppear) shows whole.
 */
public class PictureDetailFragment extends Fragment implements PictureAppearListener {

    private WebImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new WebImageView(inflater.getContext());
        imageView.setBackgroundColor(Color.BLACK);
        // Only an activity that implements the listener gets single taps. Under any other activity
        // a tap does nothing here.
        if (getActivity() instanceof WebImageView.WebImageViewTouchListener) {
            imageView.setWebImageViewTouchListener((WebImageView.WebImageViewTouchListener) getActivity());
        }
        // With no arguments the url is null. pic_default_new is passed as the placeholder either
        // way.
        String url = getArguments() == null ? null : getArguments().getString("image_url");
        imageView.setImageUrl(url, R.drawable.pic_default_new);
        return imageView;
    }

    @Override
    public void onDestroyView() {
        // Clearing the field makes isCreated false and onAppear do nothing, because the pager can
        // keep the fragment after its view is gone.
        imageView = null;
        super.onDestroyView();
    }

    /**
     * Whether the page's picture view exists (created and not yet destroyed).
     */
    public boolean isCreated() {
        return imageView != null;
    }

    /**
     * The page became the one on screen.
     */
    @Override
    public void onAppear() {
        if (imageView != null) {
            // A picture left zoomed shows whole again when the user swipes back to it.
            imageView.resetZoom();
        }
    }
}
