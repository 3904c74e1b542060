// Stand-in for androidx.core's TextViewCompat: uniform auto-size on the framework's TextView call.
package androidx.core.widget

import android.widget.TextView

object TextViewCompat {
    @JvmStatic
    fun setAutoSizeTextTypeUniformWithConfiguration(
        textView: TextView, autoSizeMinTextSize: Int, autoSizeMaxTextSize: Int, autoSizeStepGranularity: Int, unit: Int
    ) = textView.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize, autoSizeMaxTextSize, autoSizeStepGranularity, unit)
}
