/*
 * Geometry for the sliding overlay panel. Side and top padding are read from preferences once, at
 * construction, so later preference changes need a new instance. Every size is derived from the
 * fixed companion constants.
 */
package app.reward.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.prefs.PreferenceStore
import com.brinetia.hex.model.models.OverlaySide

/**
 * Overlay layout configuration read from preferences, with the animated offset state.
 */
class OverlayLayoutState(
    context: Context,
    val screenWidth: Dp,
    val density: Density
) {
    /**
     * Right's value is passed as the default for the overlaySide key.
     */
    val side: OverlaySide = OverlaySide.fromValue(
        PreferenceStore.getStringOrDefault(context, "overlaySide", OverlaySide.Right.value)
    )

    val topPadding: Dp = PreferenceStore.getInt(context, "overlayTopPadding", 47).dp

    /**
     * Must stay below side, because hiddenOffset reads side during initialisation. The offset
     * starts at the hidden position; for example, 105.dp at density 2 gives 210f.
     */
    val offsetState: MutableState<Float> = mutableStateOf(density.run { hiddenOffset.toPx() })

    /**
     * Left uses -105.dp and every other side uses 105.dp.
     */
    val hiddenOffset: Dp
        get() = if (side == OverlaySide.Left) -slideOffset else slideOffset

    /**
     * 88 − 4 − 2·2 = 80.dp.
     */
    val contentWidth: Dp
        get() = panelWidth - gutter - inset * 2

    /**
     * 88 + 105 = 193.dp.
     */
    val fullExtent: Dp
        get() = panelWidth + slideOffset

    companion object {
        val panelWidth: Dp = 88.dp
        val gutter: Dp = 4.dp
        val inset: Dp = 2.dp
        val slideOffset: Dp = 105.dp
    }
}
