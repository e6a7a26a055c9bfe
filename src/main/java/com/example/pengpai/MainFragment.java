/*
 * Picks the home screen style from a server request and shows the chosen fragment as a child in
 * flMain. A response with data.index_style "1" loads MainFragmentDefault, and any other value
 * loads MainFragmentXiAn. A request error or cancel also loads the default. The bar heights from
 * this fragment's arguments are passed on to the child, and back presses are forwarded to it.
 */
package com.example.pengpai;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.pengpai.server.model.PoliticsModelImpl;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.tools.change_activity.BackPressListener;

public class MainFragment extends TMFragment implements BackPressListener {

    /**
     * Null until the request finishes, so an early back press falls through to the default
     * handling.
     */
    private BaseFragment styleFragment;

    private int h5TitleBarHeight = 48; // 默认48
    private int h5StatusBarHeight = 20;//默认20

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null){
            h5TitleBarHeight = arguments.getInt("h5TitleBarHeight", 48);
            h5StatusBarHeight = arguments.getInt("h5StatusBarHeight", 20);
        }
        getIndexStyle();
    }

    @Override
    public boolean onBackPress() {
        if (styleFragment != null){
            return styleFragment.onBackPress();
        }
        return super.onBackPress();
    }

    private void getIndexStyle() {
        PoliticsModelImpl.getInstance(getContext()).getIndexStyle(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                // An empty body or "[]" raises an exception in onNext instead of loading a child.
                if (TextUtils.isEmpty(response) || response.equals("[]")) {
                    throw new RuntimeException("entrance error");
                } else {

                    JsonObject jsObj = new Gson().fromJson(response, JsonObject.class);
                    // Every step down to data.index_style is checked before the value is read, so
                    // an unexpected shape throws here.
                    if (jsObj == null || !jsObj.has("data") || jsObj.get("data").isJsonNull() || !jsObj.get("data").isJsonObject() || !jsObj.getAsJsonObject("data").has("index_style")) {
                        throw new RuntimeException("entrance error");
                    }
                    // For example, {"data":{"index_style":"1"}} loads the default fragment, and
                    // "2" loads the other one.
                    if (jsObj.getAsJsonObject("data").get("index_style").getAsString().equals("1")) {
                        loadDefaultFragment();
                    } else {
                        loadVoiceFragment();
                    }
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                loadDefaultFragment();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                loadDefaultFragment();
            }
        });
    }

    private void loadDefaultFragment() {
        styleFragment = new MainFragmentDefault();

        // The child receives this fragment's arguments, or a new Bundle, with both heights written
        // in.
        Bundle arguments = getArguments();
        if (arguments == null){
            arguments = new Bundle();
        }
        arguments.putInt("h5TitleBarHeight", h5TitleBarHeight);
        arguments.putInt("h5StatusBarHeight", h5StatusBarHeight);
        styleFragment.setArguments(arguments);

        // replace swaps out any earlier child. commitAllowingStateLoss lets the commit go through
        // even if the response arrives after state has been saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.flMain, styleFragment)
                .commitAllowingStateLoss();
    }

    private void loadVoiceFragment() {
        styleFragment = new MainFragmentXiAn();

        Bundle arguments = getArguments();
        if (arguments == null){
            arguments = new Bundle();
        }
        arguments.putInt("h5TitleBarHeight", h5TitleBarHeight);
        arguments.putInt("h5StatusBarHeight", h5StatusBarHeight);
        styleFragment.setArguments(arguments);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.flMain, styleFragment)
                .commitAllowingStateLoss();
    }

}
