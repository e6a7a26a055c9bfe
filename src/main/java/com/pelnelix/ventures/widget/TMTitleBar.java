/*
 * Builds five children in code in the constructor: a back image button and a text at the start, a
 * centred title, and at the end a hidden image button with a text beside it. Both buttons are
 * square, sized to the bar's 48 dp height. Children that a layout places inside the bar are added
 * after these five, and onFinishInflate uses that order to pick the centre view.
 */
package com.pelnelix.ventures.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelix.ventures.R;

/**
 * The screens' title bar: back button and text on the left, the title in the centre, a text and
 * a button on the right.
 */
public class TMTitleBar extends RelativeLayout {
    private final ImageButton leftImageButton;
    private final TextView leftTextView;
    private final TextView centerTextView;
    private final TextView rightTextView;
    private final ImageButton rightImageButton;
    private final int textColor;
    /**
     * Counts the children the constructor makes (five); any child past this index came from the
     * layout.
     */
    private final int ownChildCount;
    private View centerCustomView;

    public TMTitleBar(Context context) {
        this(context, null);
    }

    public TMTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TMTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be set before text() runs, because every text view reads it.
        textColor = context.getResources().getColor(R.color.default_title_bar_text_color);
        // A background set by the layout or a style is kept, and only a bar without one gets the
        // default colour.
        if (getBackground() == null) {
            setBackgroundColor(context.getResources().getColor(R.color.default_title_bar_color));
        }
        // 48 dp in px, for example 144 at density 3.0. It is both the minimum bar height and the
        // side of each square button.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);

        leftImageButton = new ImageButton(context);
        // Generated ids let the text views anchor to the buttons with END_OF and START_OF.
        leftImageButton.setId(View.generateViewId());
        leftImageButton.setImageResource(R.drawable.tm_title_back);
        leftImageButton.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams lp = new LayoutParams(height, height);
        lp.addRule(ALIGN_PARENT_START);
        lp.addRule(CENTER_VERTICAL);
        addView(leftImageButton, lp);

        leftTextView = text(context, 16);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(END_OF, leftImageButton.getId());
        lp.addRule(CENTER_VERTICAL);
        addView(leftTextView, lp);

        centerTextView = text(context, 18);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(centerTextView, lp);

        rightImageButton = new ImageButton(context);
        rightImageButton.setId(View.generateViewId());
        rightImageButton.setBackgroundColor(Color.TRANSPARENT);
        // Stays hidden until a caller sets an image and shows it.
        rightImageButton.setVisibility(GONE);
        lp = new LayoutParams(height, height);
        lp.addRule(ALIGN_PARENT_END);
        lp.addRule(CENTER_VERTICAL);
        addView(rightImageButton, lp);

        rightTextView = text(context, 16);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(START_OF, rightImageButton.getId());
        lp.addRule(CENTER_VERTICAL);
        // The end margin is a quarter of the height: 36 px at density 3.0.
        lp.setMarginEnd(height / 4);
        addView(rightTextView, lp);
        ownChildCount = getChildCount();
    }

    /**
     * A view declared inside the title bar in a layout takes the centre in place of the title.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first extra child goes to the centre and replaces the title; any later extra
        // children keep their own rules.
        if (getChildCount() > ownChildCount) {
            centerCustomView = getChildAt(ownChildCount);
            // The cast holds because children inflated into this RelativeLayout receive its
            // LayoutParams.
            LayoutParams lp = (LayoutParams) centerCustomView.getLayoutParams();
            lp.addRule(CENTER_IN_PARENT);
            centerCustomView.setLayoutParams(lp);
            // From here on the title text stays hidden, so setting it through getCenterTextView
            // has no visible effect.
            centerTextView.setVisibility(GONE);
        }
    }

    /**
     * The view that takes the centre, or null when the title text is there.
     */
    public View getCenterCustomView() {
        return centerCustomView;
    }

    private TextView text(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextColor(textColor);
        // The size is in sp, the default unit of setTextSize.
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public ImageButton getLeftImageButton() {
        return leftImageButton;
    }

    public ImageButton getRightImageButton() {
        return rightImageButton;
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    /**
     * Returns the colour the left text currently shows, which is the default title colour unless a
     * caller changed it. The web container tints its icons with it.
     */
    public int getLeftTextColor() {
        return leftTextView.getCurrentTextColor();
    }

    public int getCenterTextColor() {
        return centerTextView.getCurrentTextColor();
    }

    /**
     * A secondary page shows the back button; a first-level page doesn't.
     */
    public void setSecondaryPage(boolean isSecondPage) {
        // Toggles only the built-in back image button.
        leftImageButton.setVisibility(isSecondPage ? VISIBLE : GONE);
    }
}
