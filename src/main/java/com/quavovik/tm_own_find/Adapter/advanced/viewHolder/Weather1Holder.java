/*
 * Fills a weather card from the section's WeatherData: the temperature with a ℃ suffix, the city
 * name and a weather icon, plus a black-tinted location icon and a medium font on both texts. The
 * card's background is either an image from img_src or a color from background_color, tried in
 * that order. Any background other than plain white also insets the card by 10dp on both sides.
 */
package com.quavovik.tm_own_find.Adapter.advanced.viewHolder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tools.TMFontUtil;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;
import com.quavovik.tm_own_find.server.bean.WeatherData;
import com.quavovik.tm_own_find.utils.CommonUtil;

public class Weather1Holder extends BaseViewHolder<AdvancedStyleData> {
    private final Context context;

    public Weather1Holder(Context context, View view) {
        super(view);
        this.context = context;
    }

    @Override
    public void convert(View convertView, int position, AdvancedStyleData discoverModelLists) {
        TextView tvTemperature = convertView.findViewById(R.id.tvTemperature);
        TextView tvAddress = convertView.findViewById(R.id.tvAddress);
        ImageView ivWeather = convertView.findViewById(R.id.ivWeather);
        ImageView ivWeatherBg = convertView.findViewById(R.id.ivWeatherBg);
        ImageView ivLocation = convertView.findViewById(R.id.ivLocation);
        LinearLayout content = convertView.findViewById(R.id.llWeather);
        // Forces the location icon to black whatever the color of its drawable.
        ivLocation.setColorFilter(Color.BLACK);
        TMFontUtil.getInstance().setTextStyle(context, tvTemperature, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_MEDIUM);
        TMFontUtil.getInstance().setTextStyle(context, tvAddress, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_MEDIUM);

        WeatherData weatherData = discoverModelLists.getWeather();
        // Without weather data, the texts and the icon are left as they were.
        if (weatherData != null) {
            // For example, a temperature of 25 is shown as "25℃".
            tvTemperature.setText(weatherData.getTemperature() + "℃");
            tvAddress.setText(weatherData.getCity());
            Glide.with(context).load(weatherData.getWeather_pic()).into(ivWeather);
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) content.getLayoutParams();
        // The margins are cleared first so a card rebound without a background does not keep the
        // inset from a previous bind.
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        // A background image takes priority over a background color.
        if (!TextUtils.isEmpty(discoverModelLists.getImg_src())) {
            layoutParams.leftMargin = CommonUtil.dip2px(context, 10);
            layoutParams.rightMargin = CommonUtil.dip2px(context, 10);
            content.setLayoutParams(layoutParams);
            Glide.with(context).load(discoverModelLists.getImg_src()).into(ivWeatherBg);
        } else if (!TextUtils.isEmpty(discoverModelLists.getBackground_color())) {
            // The color string is converted by CommonUtil.transferColor; a result equal to white
            // is treated like no background for the margins.
            int temp = CommonUtil.transferColor(discoverModelLists.getBackground_color());
            if (temp != Color.WHITE) {
                layoutParams.leftMargin = CommonUtil.dip2px(context, 10);
                layoutParams.rightMargin = CommonUtil.dip2px(context, 10);
                content.setLayoutParams(layoutParams);
            }
            ivWeatherBg.setBackgroundColor(temp);
        } else {
            // With no image and no color, the background is plain white and the margins stay at
            // the 0 set above.
            ivWeatherBg.setBackgroundColor(Color.WHITE);
        }
    }
}
