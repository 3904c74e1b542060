/*
 * Supplies the play-triangle image that BorderedCircle puts inside its circle, kept as one object
 * field so every BorderedCircle uses the same lambda.
 */
package app.ui.playbutton

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.brinetia.hex.R

/**
 * Composable content drawn inside [BorderedCircle].
 */
internal object TriangleLambdas {
    /**
     * Start padding is 22dp and end padding 18dp, so in the 70dp circle the image box is 30 by
     * 30dp and its center sits at 37dp, 2dp right of the middle; the top and bottom padding are
     * equal.
     */
    val triangleContent: @Composable () -> Unit = {
        Image(
            painter = painterResource(id = R.drawable.ui_button_play_triangle),
            contentDescription = null,
            modifier = Modifier.padding(
                start = 22.dp,
                top = 20.dp,
                end = 18.dp,
                bottom = 20.dp
            ),
            contentScale = ContentScale.Fit
        )
    }
}
