/*
 * Text view that sets its typeface from an integer weight and can uniformly shrink text to a
 * minimum size. Every constructor runs applyAttributes, which reads the styled attributes, picks a
 * typeface, tightens letter spacing and configures auto-sizing; setTextWeight repeats only the
 * typeface choice.
 */
package com.brinetia.common.component.text.textView

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.brinetia.hex.R
import typeface.AppTypefaces
import kotlin.math.roundToInt

/**
 * Integer codes compared against the textWeight attribute and the setTextWeight argument.
 */
sealed class TextWeight {
    companion object {
        const val LIGHT = 0
        const val MEDIUM = 1
        const val BOLD = 2
    }
}

open class BrinetiaTextView : AppCompatTextView {

    private var textWeight: Int = TextWeight.LIGHT

    /**
     * Minimum auto-size text size in pixels; 0 keeps auto-sizing off.
     */
    private var autoSizeTo: Int = 0

    constructor(context: Context) : super(context) {
        applyAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle) { applyAttributes(context, attrs) }

    fun setTextWeight(textWeight: Int) {
        // Layout editor previews keep their current typeface.
        if (isInEditMode) return

        val typeface = when(textWeight) {
            // Codes other than MEDIUM or BOLD give light, and a null app typeface falls back to a
            // platform default.
            TextWeight.MEDIUM -> AppTypefaces.medium ?: Typeface.DEFAULT_BOLD
            TextWeight.BOLD -> AppTypefaces.bold ?: Typeface.DEFAULT_BOLD
            else -> AppTypefaces.light ?: Typeface.DEFAULT
        }
        setTypeface(typeface)
    }

    fun applyAttributes(context: Context, attrs: AttributeSet?) {
        val attrArray = context.theme.obtainStyledAttributes(attrs, R.styleable.BrinetiaTextView, 0, 0)

        try {
            // getDimension returns pixels, e.g. 12sp at a scaled density of 2 rounds to 24.
            autoSizeTo = attrArray.getDimension(R.styleable.BrinetiaTextView_autoSizeTo, 0f).roundToInt()
            textWeight = attrArray.getInt(R.styleable.BrinetiaTextView_textWeight ,textWeight)

        } finally { attrArray.recycle() }

        if (!isInEditMode) {
            val typeface = when(textWeight) {
                TextWeight.MEDIUM -> AppTypefaces.medium ?: Typeface.DEFAULT_BOLD
                TextWeight.BOLD -> AppTypefaces.bold ?: Typeface.DEFAULT_BOLD
                else -> AppTypefaces.light ?: Typeface.DEFAULT
            }
            setTypeface(typeface)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            letterSpacing = -0.01f

        // Only a minimum below the current size enables it: 24 with a textSize of 36 shrinks text
        // from 36 to 24 px in 1 px steps.
        if (autoSizeTo > 0 && autoSizeTo < textSize)
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, autoSizeTo, textSize.toInt(), 1, TypedValue.COMPLEX_UNIT_PX)
    }
}
