/*
 * Builds a card-shaped banner: a shadowed, rounded container capped at 363dp wide that holds a
 * header image, a "powered by" row with a logo, and then either the disclaimer or the prompt. The
 * constructor values are read each time Content composes. showDisclaimer decides both whether the
 * whole card takes taps and which lower block is shown. A tap runs DisclaimerClickAction, which
 * logs the click and passes true to onDisclaimerResult.
 */
package app.banner

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.counter.TextComposables.BodyText as StyledText
import app.text.annotatedStringResource
import com.brinetia.hex.Hex
import com.brinetia.hex.R

/**
 * Content is a BoxScope extension declared inside this class, so callers need both receivers, e.g.
 * with(banner) { Content() } inside a Box.
 */
class BannerContent(
    private val modifier: Modifier,
    private val showDisclaimer: Boolean,
    private val context: Context,
    private val onDisclaimerResult: (Boolean) -> Unit,
    private val shakingState: MutableState<Boolean>
) {
    @Composable
    fun BoxScope.Content() {
        // One shape serves both shadow and clip, so the shadow outline follows the clipped
        // corners.
        val cornerRadius = RoundedCornerShape(12.dp)

        // Order matters here. The shadow comes before clip so it is not cut away, and background
        // and clickable come after clip so they stay inside the rounded corners. widthIn then
        // fillMaxWidth fills the parent up to 363dp: a 400dp parent gives 363dp, and a 300dp
        // parent gives 300dp.
        val container = modifier
            .shadow(6.dp, cornerRadius)
            .widthIn(max = 363.dp)
            .fillMaxWidth()
            .clip(cornerRadius)
            .background(MaterialTheme.colors.background)
            .clickable(
                enabled = showDisclaimer,
                onClick = DisclaimerClickAction(
                    context,
                    onDisclaimerResult
                )
            )

        Column(
            modifier = container,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The width is fixed and FillWidth scales the height to keep the drawable's aspect
            // ratio.
            Image(
                modifier = Modifier.width(287.dp),
                painter = painterResource(R.drawable.hex_asset_banner_cards),
                contentDescription = null,
                contentScale = ContentScale.FillWidth
            )

            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {

                    StyledText(
                        annotatedStringResource(
                            R.string.hex_powered_by,
                            Hex.getHostAppName(context)
                        )
                    )

                    // Padding comes after width, so the 5dp gap sits inside the 80dp and leaves
                    // 75dp for the logo.
                    Image(
                        modifier = Modifier
                            .width(80.dp)
                            .padding(start = 5.dp),
                        painter = painterResource(
                            R.drawable.hex_logo_brinetia_title
                        ),
                        contentDescription =
                            stringResource(R.string.hex_brinetia),
                        contentScale = ContentScale.FillWidth
                    )
                }

                // showDisclaimer shows the disclaimer; otherwise the prompt is shown with an action
                // that sets the shaking state to false.
                if (showDisclaimer) {
                    EarnDisclaimer()
                } else {
                    // remember keyed on shakingState keeps one StopShakeAction across
                    // recompositions and makes a new one only when a different state object is
                    // passed in.
                    EarnPrompt(
                        onDisclaimerResult,
                        remember(shakingState) { StopShakeAction(shakingState) }
                    )
                }
            }
        }
    }
}
