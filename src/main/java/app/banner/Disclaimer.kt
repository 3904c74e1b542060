/*
 * Builds the Compose UI for an age disclaimer banner and an over-18 earn prompt.
 * AgeDisclaimerBanner combines a feature flag with the caller's dismissed flag, then starts a
 * timed effect each time the banner becomes visible: with no disclaimer to show it turns on the
 * banner's shake, otherwise it closes the banner on its own. EarnDisclaimer lays out a title, an
 * info icon, the over-18 text and a privacy link. EarnPrompt picks its heading from a remembered
 * attempt count and passes its Yes and No handlers to ConfirmButtons.
 */
package app.banner

import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.brinetia.hex.Hex
import com.brinetia.hex.R
import kotlinx.coroutines.delay
import analytics.AnalyticsTracker
import analytics.Event
import app.animation.AnimatedBanner
import app.counter.TextComposables.BodyText as Body
import app.counter.TextComposables.HeadingText as Heading
import app.counter.TextComposables.TitleText as Title
import feature.FeatureStore
import app.install.ui.OutlinedButton
import app.log.AnimationConstants
import app.text.ClickListener
import app.text.annotatedStringResource
import app.theme.tertiaryOnBackground

/**
 * The banner's content and the shake flag live in BannerContent, which gets the same shaking state
 * this function creates. So the timed effect and the content's own actions both change one flag.
 */
@Composable
internal fun AgeDisclaimerBanner(
    visible: Boolean,
    dismissed: Boolean,
    onClose: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // This is recomputed on every recomposition, so a new dismissed value or feature flag reaches
    // BannerContent at once, even though the running effect keeps its older reading.
    val showDisclaimer = FeatureStore.getFeature(context, "age_disclaimer").enabled && !dismissed
    val shaking = remember { mutableStateOf(false) }

    // Keyed only on visible, so the pending delay is cancelled whenever visible changes, and a new
    // run starts. showDisclaimer is read when the run starts; a later change to dismissed or the
    // feature flag does not restart it.
    LaunchedEffect(visible) {
        // Hiding the banner restarts the effect, which ends here at once, so a pending shake or
        // auto-dismiss is dropped.
        if (!visible) { return@LaunchedEffect }
        if (!showDisclaimer) {
            // The shake branch waits AnimationConstants.duration(15) and the auto-dismiss branch
            // waits duration(60), so the disclaimer stays up longer before it closes itself.
            delay(AnimationConstants.duration(15))
            AnalyticsTracker(context).trackEvent(Event("LAUNCH_BANNER_SHAKE"))
            // This turns on the shake of AnimatedBanner. The prompt's first Yes sets it back to
            // false through BannerContent's StopShakeAction.
            shaking.value = true
        } else {
            delay(AnimationConstants.duration(60))
            AnalyticsTracker(context).trackEvent(Event("LAUNCH_BANNER_AUTO_DISMISS"))
            // The auto-dismiss passes true to onClose, the same callback BannerContent receives.
            onClose(true)
        }
    }

    // Fade in and fade out both take 500 ms, so hiding stays animated while the effect above
    // returns early.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(animationSpec = tween(500)),
        exit = fadeOut(animationSpec = tween(500))
    ) {
        // AnimatedBanner reads shaking.value here, so setting the flag recomposes the banner with
        // shaking on or off.
        AnimatedBanner(
            periodSeconds = 1.3f,
            shaking = shaking.value
        ) {
            // The caller's modifier goes on the banner's card, not on AnimatedVisibility, so it
            // moves with the fade and the banner animation.
            with(BannerContent(modifier, showDisclaimer, context, onClose, shaking)) { Content() }
        }
    }
}

@Composable
fun EarnDisclaimer() {
    val context = LocalContext.current
    // Loaded once and used for both the shown text and ClickListener, so click offsets line up
    // with the same annotated string.
    val privacyPolicy = annotatedStringResource(R.string.hex_privacy_policy)

    Title(
        text = annotatedStringResource(R.string.hex_earn_disclaimer_title),
        modifier = Modifier.padding(top = 3.dp)
    )
    Row(
        modifier = Modifier.padding(top = 12.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        Icon(
            imageVector = Icons.Outlined.Info,
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .padding(end = 4.dp),
            tint = MaterialTheme.colors.tertiaryOnBackground
        )
        Column(
            modifier = Modifier
                .graphicsLayer
                {
                    // The layer's transform is delegated to GraphicsLayerTranslation, which is
                    // invoked with this Column's graphics layer scope.
                    with(GraphicsLayerTranslation) {
                        invoke(this@graphicsLayer)
                    }
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Body(
                text = annotatedStringResource(R.string.hex_over_18),
                color = MaterialTheme.colors.tertiaryOnBackground
            )
            // The click handler gets the whole annotated string plus PrivacyLinkHandler built on
            // the current context.
            ClickableText(
                text = privacyPolicy,
                modifier = Modifier.padding(top = 2.dp),
                style = MaterialTheme.typography.subtitle1.copy(color = MaterialTheme.colors.tertiaryOnBackground),
                onClick = ClickListener(privacyPolicy, PrivacyLinkHandler(context))
            )
        }
    }
}

/**
 * Yes and No are fixed at 80 by 40 dp. Their labels come from shared ButtonSingletons lambdas, and
 * the privacy link opens its URL string resource through an ACTION_VIEW intent.
 */
@Composable
fun ConfirmButtons(onConfirm: () -> Unit, onDeny: () -> Unit) {
    val context = LocalContext.current
    Row(
        modifier = Modifier.padding(top = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Button(
            modifier = Modifier
                .padding(end = 8.dp)
                .size(80.dp, 40.dp),
            onClick = { onConfirm() },
            content = ButtonSingletons.yesButtonLambda
        )
        OutlinedButton(
            modifier = Modifier
                .padding(end = 16.dp)
                .size(80.dp, 40.dp),
            onClick = { onDeny() },
            content = ButtonSingletons.noButtonLambda
        )
        ClickableText(
            text = annotatedStringResource(R.string.hex_privacy_policy_short),
            style = MaterialTheme.typography.subtitle1,
            onClick =
            {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(
                        context.getString(R.string.hex_privacy_url)
                    ))
                )
            }
        )
    }
}

@Composable
fun EarnPrompt(onResult: (Boolean) -> Unit, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // The count is remembered for as long as this prompt stays in the composition. At 0 the host
    // app's name is shown in the call-to-action heading, and any other value switches to the
    // over-18 question with a subtitle.
    val attempts = remember { mutableStateOf(0) }
    // first appearance
    if (attempts.value == 0) {
        Heading(
            text = annotatedStringResource(R.string.hex_earn_cta_title, Hex.getHostAppName(context)),
            modifier = Modifier.padding(top = 3.dp)
        )
    } else {
        Heading(
            text = annotatedStringResource(R.string.hex_over_18_question),
            modifier = Modifier.padding(top = 3.dp)
        )
        Body(
            text = annotatedStringResource(R.string.hex_earn_cta_subtitle),
            modifier = Modifier.padding(top = 3.dp),
            color = MaterialTheme.colors.tertiaryOnBackground
        )
    }
    // AgeGateClick receives the attempts state itself, so a change it makes to the count swaps the
    // heading on the next recomposition. It is rebuilt on every recomposition, unlike
    // DismissAction.
    val onClick = AgeGateClick(context, onDismiss, onResult, attempts)
    // Keyed on onResult, so the same DismissAction is kept until the caller passes a new callback.
    val onDeny = remember(onResult) { DismissAction(onResult) }
    ConfirmButtons(onClick, onDeny)
}

/**
 * An inline getter for value. Reading it inside a composable subscribes to the state exactly as
 * reading value does.
 */
val MutableState<Int>.currentValue: Int
    inline get() = value
