/*
 * A TextView with font padding turned off on every constructor path, XML inflation included, so
 * text sits without the font's extra top and bottom space.
 */
package org.quavetor.app.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** 去掉字体上下留白的TextView */
class NoSpaceTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        includeFontPadding = false
    }
}
