/*
 * Builds the fourth milestone's reward screen: Milestone4Screen passes the user, a dismiss
 * callback and a column-content value to RewardDialog. MilestonePanel stacks, on the theme
 * background, a full-width banner, a caption, a centred title and a row pairing a subtitle with a
 * logo.
 */
package app.milestone

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.counter.TextComposables.BodyText
import app.counter.TextComposables.TitleText
import app.text.annotatedStringResource

import com.brinetia.hex.R
import com.brinetia.hex.model.models.User

/**
 * Callers may omit onDismiss; RewardDialog then receives an empty lambda, so dismissing runs
 * nothing from this screen.
 */
@Composable
fun Milestone4Screen(
    user: User,
    onDismiss: () -> Unit = {}
) {
    // MilestoneType.Milestone4 selects this milestone; the column layout comes from
    // milestone4ColumnContent, which renders MilestonePanel.
    RewardDialog(
        type = MilestoneType.Milestone4,
        user = user,
        onDismiss = onDismiss,
        content = Milestone4Composables.milestone4ColumnContent
    )
}

@Composable
fun MilestonePanel() {
    // Column centring only positions each child block; wrapped text lines inside a child follow
    // that child's own alignment.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = MaterialTheme.colors.background
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // FillWidth scales the drawable to the column's width while keeping its aspect ratio, so
        // the banner's height follows the image's proportions. A null description makes
        // accessibility services skip it.
        Image(
            painterResource(R.drawable.hex_asset_milestone4),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
        BodyText(
            text = annotatedStringResource(R.string.hex_milestone4_above_title),
            modifier = Modifier.padding(top = 8.dp)
        )
        // TextAlign.Center centres each wrapped line of the title.
        TitleText(
            text = annotatedStringResource(R.string.hex_milestone4_title),
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 8.dp)
        )
        // The 48dp bottom padding is the only space below the panel's last row. Vertical centring
        // lines up the subtitle and logo on their middles.
        Row(
            modifier = Modifier.padding(top = 8.dp, bottom = 48.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            BodyText(
                text = annotatedStringResource(R.string.hex_milestone4_subtitle),
                modifier = Modifier.padding(end = 8.dp),
            )
            // A fixed 28dp height with FillHeight scales the logo's width from its aspect ratio.
            Image(
                painterResource(R.drawable.hex_logo_brinetia_title),
                contentDescription = null,
                modifier = Modifier.height(28.dp),
                contentScale = ContentScale.FillHeight
            )
        }
    }
}
