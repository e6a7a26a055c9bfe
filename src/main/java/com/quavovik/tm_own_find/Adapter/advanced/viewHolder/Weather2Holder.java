/*
 * Binds one advanced-layout weather card: convert fills the card's views from an AdvancedStyleData
 * item and its nested WeatherData, then sets the card's margins and background. Fonts are applied
 * first, then the weather text and icon if weather data is present, and last the background,
 * chosen in this order: image source, then background color, then plain white. The date and lunar
 * lines come from the device clock at bind time, not from any field of the weather data.
 */
package com.quavovik.tm_own_find.Adapter.advanced.viewHolder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.quavovik.tm_own_find.utils.CalendarUtil;
import com.quavovik.tm_own_find.utils.CommonUtil;
import com.quavovik.tm_own_find.utils.LunarUtil;

import java.util.Calendar;
import java.util.Date;

public class Weather2Holder extends BaseViewHolder<AdvancedStyleData> {

    /**
     * Kept from the constructor and used for asset, font, Glide and dp conversion calls, rather
     * than taken from the item view.
     */
    private final Context context;

    public Weather2Holder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    @Override
    public void convert(View v, int position, AdvancedStyleData item) {
        // Views are looked up from the passed view v on every bind, not cached on the holder.
        TextView tvTemperature = v.findViewById(R.id.tvTemperature);
        TextView tvDateAndWeek = v.findViewById(R.id.tvDateAndWeek);
        TextView tvLunarCalendar = v.findViewById(R.id.tvLunarCalendar);
        TextView tvAddress = v.findViewById(R.id.tvAddress);
        TextView tvMinMaxTemperature = v.findViewById(R.id.tvMinMaxTemperature);
        TextView tvAirQuality = v.findViewById(R.id.tvAirQuality);
        TextView tvHumidity = v.findViewById(R.id.tvHumidity);
        TextView tvLastUpdateTime = v.findViewById(R.id.tvLastUpdateTime);
        ImageView ivWeather = v.findViewById(R.id.ivWeather);
        ImageView ivWeatherBg = v.findViewById(R.id.ivWeatherBg);
        LinearLayout llWeather = v.findViewById(R.id.llWeather);

        // If the font asset cannot be loaded, the exception is printed and the temperature keeps
        // its previous typeface, while the rest of the bind still runs.
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceHanSansCN-ExtraLight-2.otf");
            tvTemperature.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //初始化字体样式
        TMFontUtil.getInstance().setTextStyle(context, tvDateAndWeek, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_MEDIUM);
        TMFontUtil.getInstance().setTextStyle(context, tvLunarCalendar, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_MEDIUM);
        TMFontUtil.getInstance().setTextStyle(context, tvAddress, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_MEDIUM);

        TMFontUtil.getInstance().setTextStyle(context, tvMinMaxTemperature, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_GLOBAL);
        TMFontUtil.getInstance().setTextStyle(context, tvAirQuality, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_GLOBAL);
        TMFontUtil.getInstance().setTextStyle(context, tvHumidity, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_GLOBAL);
        TMFontUtil.getInstance().setTextStyle(context, tvLastUpdateTime, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_GLOBAL);

        WeatherData weatherData = item.getWeather();
        // With no weather data, none of the text views or the weather icon are written, so they
        // keep whatever they showed before; only the background section below runs.
        if (weatherData != null) {
            tvTemperature.setText(weatherData.getTemperature() + "℃");

            Calendar calendar = Calendar.getInstance();
            Date date = calendar.getTime();
            // Joins the formatted date and the week text with two tab characters; the argument 2
            // is passed to CalendarUtil.getWeek unchanged.
            tvDateAndWeek.setText(CalendarUtil.formatDateTimeWithDate(date, "yyyy年MM月dd日") + "\t\t" + CalendarUtil.getWeek(date, 2));
            // Calendar.MONTH counts from zero, so 1 is added: in March Calendar.MONTH is 2 and the
            // string "3" is passed to the lunar lookup.
            tvLunarCalendar.setText(LunarUtil.getLunarDiscover(String.valueOf(calendar.get(Calendar.YEAR)),
                    String.valueOf(calendar.get(Calendar.MONTH) + 1),
                    String.valueOf(calendar.get(Calendar.DATE))));

            tvAddress.setText(weatherData.getCity() + weatherData.getDistrict());
            // Night temperature comes first and day temperature second, so night 12 and day 20
            // show as 12℃ / 20℃ with a tab on each side of the slash.
            tvMinMaxTemperature.setText(weatherData.getNight_air_temperature() + "℃" + "\t/\t" +
                    weatherData.getDay_air_temperature() + "℃");
            tvAirQuality.setText("空气：" + weatherData.getQuality());
            tvHumidity.setText("湿度：" + weatherData.getSd());
            tvLastUpdateTime.setText(weatherData.getTemperature_time() + "更新");

            //加载天气图标
            Glide.with(context)
                    .load(weatherData.getWeather_pic())
                    .into(ivWeather);
        }

        // Margins are reset to zero before the branches because the holder is reused, so a card
        // last bound with an image would otherwise keep its 10dp side margins. The cast requires
        // llWeather's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llWeather.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;
        // An image source wins over any background color; when one is set, the card gets 10dp side
        // margins and the image is loaded into ivWeatherBg.
        if (!TextUtils.isEmpty(item.getImg_src())) {
            params.leftMargin = CommonUtil.dip2px(context, 10f);
            params.rightMargin = CommonUtil.dip2px(context, 10f);
            llWeather.setLayoutParams(params);
            Glide.with(context)
                    .load(item.getImg_src())
                    .into(ivWeatherBg);
        } else if (!TextUtils.isEmpty(item.getBackground_color())) {
            int backgroundColor = CommonUtil.transferColor(item.getBackground_color());
            // The comparison is exact against opaque white (0xFFFFFFFF), so a near-white or
            // semi-transparent white still gets the 10dp inset.
            if (backgroundColor != Color.WHITE) {
                //颜色不为白色时显示边框
                params.leftMargin = CommonUtil.dip2px(context, 10f);
                params.rightMargin = CommonUtil.dip2px(context, 10f);
                llWeather.setLayoutParams(params);
            }
            ivWeatherBg.setBackgroundColor(backgroundColor);
        } else {
            // With neither an image nor a color, the background falls back to white and the
            // margins stay at zero.
            ivWeatherBg.setBackgroundColor(Color.WHITE);
        }
    }
}
