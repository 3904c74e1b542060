/*
 * Shows an integer that counts toward each new value in visible steps instead of jumping there.
 * AnimatedCounterSlot animates an integer key with animateIntAsState toward a target key. It also
 * keeps a map from each key to the number that key should show, so AnimatedContent swaps content
 * each time the animated key changes. A LaunchedEffect rebuilds the key chain and the target for
 * every new value. The slide goes up or down depending on whether the mapped number rose or fell.
 * AnimatedCounter renders the mapped number as locale-formatted text, optionally inside a string
 * resource.
 */
package app.counter

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.with
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import app.locale.LocaleSettings
import app.log.AnimationConstants
import app.text.annotatedStringResource
import java.text.NumberFormat
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.sign

@Composable
@ExperimentalAnimationApi
fun AnimatedCounter(
    value: Int,
    stringResId: Int? = null,
    spec: TweenSpec<Int> = tween(
        durationMillis = AnimationConstants.duration(2).toInt(),
        easing = FastOutSlowInEasing
    ),
    style: TextStyle = LocalTextStyle.current,
    inlineContent: Map<String, InlineTextContent> = emptyMap(),
) {
    AnimatedCounterSlot(value, spec) {
        val text = if (stringResId != null) {
            // The NumberFormat is created on first use and stored in LocaleSettings, so later
            // calls reuse whatever format is stored there.
            val numberFormat = LocaleSettings.numberFormat ?: NumberFormat.getInstance().also {
                LocaleSettings.numberFormat = it
            }
            annotatedStringResource(stringResId, numberFormat.format(it))
        } else {
            val numberFormat = LocaleSettings.numberFormat ?: NumberFormat.getInstance().also {
                LocaleSettings.numberFormat = it
            }
            AnnotatedString(numberFormat.format(it))
        }
        Text(text = text, inlineContent = inlineContent, style = style)
    }
}

@Composable
@ExperimentalAnimationApi
fun AnimatedCounterSlot(
    value: Int,
    spec: TweenSpec<Int> = tween(
        durationMillis = AnimationConstants.duration(2).toInt(),
        easing = FastOutSlowInEasing
    ),
    content: @Composable (Int) -> Unit
) {
    // lastValue holds the number the previous chain ended on. animationTarget starts equal to
    // value, so with an empty map the key itself is shown as the value.
    val lastValue = remember { mutableStateOf(value) }
    val animationTarget = remember { mutableStateOf(value) }
    // Maps each animated key to the value that is shown for it
    val valueMap = remember { mutableStateOf(emptyMap<Int, Int>()) }
    val animatedValue = animateIntAsState(animationTarget.value, spec)

    LaunchedEffect(value) {
        val diff = value - lastValue.value
        val direction = sign(diff.toDouble()).toInt()
        val absDiff = abs(diff)
        // No chain is built when the value is unchanged or the spec is shorter than duration(1),
        // and lastValue then keeps its old number.
        if (absDiff == 0 || spec.durationMillis < AnimationConstants.duration(1)) return@LaunchedEffect
        val durationSeconds = TimeUnit.MILLISECONDS.toSeconds(spec.durationMillis.toLong()).toInt()
        // This counts whole seconds only: a 2000 ms spec and a change of 1234 give 2 seconds and
        // 617 per second, which takes the stepped branch.
        val changePerSecond = (absDiff / durationSeconds)
        if (changePerSecond > 10) {
            // Large changes are shown in steps of `multiplier`, the remainder in shrinking steps
            val multiplier = (floor((changePerSecond / 10) / 5.0) * 5).toInt().coerceAtLeast(5).coerceAtMost(50)
            // With 1234 / 50 there are 24 full steps, so keys start+1 to start+24 cover 1200 of
            // the change.
            val lastFullStepKey = (floor(abs(diff).toDouble() / multiplier)).toInt() + animatedValue.value
            var keyOfNext = animatedValue.value
            val updatedMap = valueMap.value.toMutableMap().apply {
                // The key now on screen is remapped to lastValue, so the chain begins at the
                // previous target even if an earlier animation was still running.
                put(keyOfNext, lastValue.value)
                for (i in (keyOfNext + 1)..lastFullStepKey) {
                    put(i, (get(i - 1) ?: 0) + (multiplier * direction))
                }
                keyOfNext = lastFullStepKey
            }
            // The remaining 34 is split by computeStep into 25, 5, 1, 1, 1, 1, each on its own
            // key, so the last key lands exactly on the new value.
            var difference = absDiff % multiplier
            while (difference > 0) {
                val stepSize = computeStep(difference, value = multiplier)
                keyOfNext += 1
                updatedMap.put(
                    keyOfNext,
                    (updatedMap.get(keyOfNext - 1) ?: 0) + (stepSize * direction)
                )
                difference -= stepSize
            }
            animationTarget.value = keyOfNext
            valueMap.value = updatedMap
        } else {
            // Small changes step by one from the key on screen, each key mapped to the number it shows.
            val start = animatedValue.value
            // Keys only grow whatever the sign of diff, and the sign lives in the mapped numbers:
            // going from 3 to 0 with start key 10 maps 10 to 3, 11 to 2, 12 to 1 and 13 to 0.
            valueMap.value = valueMap.value + (0..absDiff).associate { start + it to lastValue.value + it * direction }
            animationTarget.value = start + absDiff
        }
        lastValue.value = value
    }

    // The slide direction compares the mapped numbers of the old and new keys, treating unmapped
    // keys as 0, because the keys themselves never decrease.
    AnimatedContent(
        targetState = animatedValue.value,
        transitionSpec = {
            (
                if ((valueMap.value[targetState] ?: 0) > (valueMap.value[initialState] ?: 0)) {
                    (
                            slideInVertically(initialOffsetY = { it }) + fadeIn(
                                animationSpec = spring(stiffness = Spring.StiffnessLow)
                            )
                            ) with
                            (
                                    slideOutVertically(targetOffsetY = { -it }) + fadeOut(
                                        animationSpec = spring(stiffness = Spring.StiffnessLow)
                                    )
                                    )
                } else {
                    (
                            slideInVertically(initialOffsetY = { -it }) + fadeIn(
                                animationSpec = spring(stiffness = Spring.StiffnessLow)
                            )
                            ) with
                            (
                                    slideOutVertically(
                                        targetOffsetY = { it }
                                    ) + fadeOut(animationSpec = spring(stiffness = Spring.StiffnessLow))
                                    )
                }).using(SizeTransform(clip = false)
            )
        }
    ) { content(valueMap.value[it] ?: it) }
}

// Halves value (rounded down to a multiple of 5, at least 1) until it does not exceed threshold
fun computeStep(threshold: Int, value: Int): Int {
    // For threshold 9 and value 50 the value goes 50, 25, 10, 5 and stops at 5. Below 5 the floor
    // reaches 0 and is raised to 1, so a positive threshold yields a step of at least 1.
    return if (value > threshold) {
        computeStep(threshold, (floor((value / 2.0) / 5) * 5).toInt().coerceAtLeast(1))
    } else {
        value
    }
}
