/*
 * Shows a modal dialog with the user agreement and privacy notice text, in which the two bracketed
 * titles are tappable links that open UserAgreementActivity. onCreateView inflates the layout, and
 * initView fills the text, wires the links and both buttons, and delays sizing the scroll area
 * until after layout. onStart then makes the window transparent, centered and screen-wide, and
 * blocks cancelling and the back key. Agreeing records a first-open flag in SharedPreferences,
 * notifies the optional listener and dismisses; disagreeing dismisses, notifies the listener and
 * ends the process.
 */
package com.pelnelix.ventures.usercenter.widget;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelnelix.ventures.tools.TMDensity;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.view.UserAgreementActivity;

public class UserProtocolFragment extends DialogFragment {
    private LinearLayout ll1;
    private LinearLayout ll2;
    private LinearLayout llCancel;
    private View frView;
    private Window window;
    /**
     * Optional, and may be null; both buttons check it before calling, so without a listener they
     * only dismiss, or dismiss and exit.
     */
    private OnUserProtocolListener onUserProtocolListener;
    private TextView contentTv;
    private ScrollView contentScroll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //设置无标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a null root, the layout_* attributes on the layout's root view are not applied
        // against a parent.
        frView = inflater.inflate(R.layout.dialog_user_protocol, null);
        initView(frView);
        return frView;
    }

    private void initView(View frView) {

        contentTv = (TextView) frView.findViewById(R.id.user_protocol_tv);
        contentScroll = (ScrollView) frView.findViewById(R.id.user_protocol_Scroll);

        TextView disagree = (TextView) frView.findViewById(R.id.readed_tv_disagree);
        TextView agree = (TextView) frView.findViewById(R.id.readed_tv_agree);
        String content = "请充分阅读并理解《用户协议》和《隐私政策》，点击同意按钮代表您已知悉并同意前述协议及以下约定：\n" +
                "1、我们会申请收集设备信息、日志信息用于信息推送和安全风控，并申请缓存权限用于下\n载及缓存。\n" +
                "2、为了帮助您在发布的信息中展示位置或丰富信息推荐维度，我们可能会申请位置权限。\n" +
                "3、GPS、摄像头、麦克风、相册等敏感权限均不会默认开启，只有经过明示授权才会实现功能，你均可以拒绝且不影响继续使用本应用。\n" +
                "4、为实现信息分享、第三方登录、参加相关活动、综合统计分析等目的所必需，我们可能会调用剪切板并使用与功能相关的最小必要信息（口令、链接、统计参数等）。\n\n" +
                "隐私权限说明：\n\n" +
                "（1）存储权限：\n" +
                        "\t\tAPP需要您的同意，才能保存APP所必需的配置文件（主题配置、分享LOGO、用户头像、动态图片），如禁止相应功能无法正常使用\n\n" +
                        "（2）相机权限：\n" +
                        "\t\tAPP需要您的同意，才能访问相机进行拍摄用户头像、动态图片，如禁止将无法拍照拍摄及更新用户头像，发布动态图片\n\n" +
                        "（3）相册权限：\n" +
                        "\t\tAPP需要您的同意，才能访问相册进行选择照片上传/发布信息（用户头像、动态图片）\n" +
                        "如禁止将无法上传选择照片上传/发布信息\n\n" +
                        "（4）定位权限:\n" +
                        "\t\tAPP需要您的同意，才能在发布动态时展示定位信息以及为您推荐内容及服务，如禁止将无法展示定位信息，同时也无法为您推荐更好的内容及服务\n\n" +
                        "（5）麦克风权限：\n" +
                        "\t\tApp需要您的同意，才能发布动态信息拍摄视频时使用访问麦克风录制声音，如禁止将无法识别录制声音";
        SpannableString spanStr = new SpannableString(content);
        // Indexes 8 to 14 cover 《用户协议》, from the opening bracket at 8 to the closing bracket at 13
        // since the end is exclusive, and 15 to 21 cover 《隐私政策》. Any edit to the opening sentence
        // of content shifts these offsets, and they must be changed to match.
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The first link passes "b" as the "type" extra and the second passes "1".
                goToPcMianzheshenminActivity("b");
            }

            // Not calling super keeps the default link color and underline off, so the link keeps
            // this red and has no underline.
            public void updateDrawState(TextPaint tp) {
                tp.setColor(Color.parseColor("#FF290F"));
                tp.setUnderlineText(false);
            }
        }, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                goToPcMianzheshenminActivity("1");
            }

            public void updateDrawState(TextPaint tp) {
                tp.setColor(Color.parseColor("#FF290F"));
                tp.setUnderlineText(false);
            }
        }, 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF290F")), 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF290F")), 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.setText(spanStr);
        // Without LinkMovementMethod, taps would not reach the ClickableSpans.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());

        // Posted so it runs after layout, when getHeight returns the measured text height rather
        // than 0.
        contentTv.post(new Runnable() {
            @Override
            public void run() {
                // The cast needs the ScrollView's parent to be a LinearLayout.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) contentScroll.getLayoutParams(); //取滚动控件当前的布局参数
                linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;// 控件的宽强制设成填满父布局
                // 内容高于300dp时限制滚动区域高度
                if (contentTv.getHeight() > TMDensity.dipToPx(getActivity(), 300)) {
                    // For example, text measuring 500dp is capped to a 300dp scrolling area, while
                    // 200dp text keeps WRAP_CONTENT and shows in full.
                    linearParams.height = TMDensity.dipToPx(getActivity(), 300);
                } else {
                    linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
                contentScroll.setLayoutParams(linearParams); //使设置好的布局参数应用到控件中
            }
        });

        agree.setOnClickListener(view -> {
            SharedPreferences preferences = getActivity().getSharedPreferences("open_times", Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
            // 取得相应的值，如果没有该值，说明还未写入，用0作为默认值
            int cishu = preferences.getInt("open_times", 0);
            // Writes 1 only when no value is stored, so any nonzero value already saved is left as
            // it is.
            if (cishu == 0) {
                editor.putInt("open_times", 1);
                editor.apply();
            }
            if (null != onUserProtocolListener) {
                // The listener is notified before dismiss, while the fragment is still attached.
                onUserProtocolListener.agree();
            }
            dismiss();
        });
        disagree.setOnClickListener(view -> {
            dismiss();
            if (null != onUserProtocolListener) {
                onUserProtocolListener.disAgree();
            }
            // Ends the process right after disAgree returns, so anything the listener starts
            // asynchronously may never run.
            System.exit(0);
        });

    }

    public void goToPcMianzheshenminActivity(String type) {
        Intent i = new Intent();
        i.putExtra("type", type);
        i.setClass(getActivity(), UserAgreementActivity.class);
        startActivity(i);
    }

    @Override
    public void onStart() {
        super.onStart();
        //背景设置为透明
        window = getDialog().getWindow();
        // Done in onStart because the dialog window exists and has its content by then.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Full screen width in pixels; the height is left as the window already has it.
        lp.width = dm.widthPixels;
        window.setAttributes(lp);
        //false表示窗体不可被取消
        getDialog().setCancelable(false);
        //false表示点击窗体以外，窗体不消失
        getDialog().setCanceledOnTouchOutside(false);
        //设置监听得到返回键，拦截返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes both the down and up events of the back key, so the dialog can only be
                // closed with the two buttons.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }

        });

    }

    /**
     * agree runs before the dialog is dismissed, and disAgree runs after it is dismissed and just
     * before the process exits.
     */
    public interface OnUserProtocolListener {
        void agree();

        void disAgree();
    }

    public void setOnUserProtocolListener(OnUserProtocolListener onUserProtocolListener) {
        this.onUserProtocolListener = onUserProtocolListener;
    }
}
