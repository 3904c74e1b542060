/*
 * Builds a milestone reward screen with Jetpack Compose. MilestoneCard hands RewardDialog a type,
 * the user and a content lambda. That content is a full-width column on the theme background, with
 * the header above the bonus badge. All text comes from string resources through
 * annotatedStringResource, and all artwork comes from drawables. The composables hold no state,
 * and the user is only passed on to RewardDialog.
 */
package app.milestone

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.counter.TextComposables
import app.text.annotatedStringResource
import com.brinetia.hex.R
import com.brinetia.hex.model.models.User

@Composable
fun MilestoneCard(
    user: User,
    onClick: () -> Unit = {}
) {
    // The caller's click callback becomes RewardDialog's onDismiss. With the default empty lambda,
    // nothing extra runs from this side.
    RewardDialog(type = MilestoneType.Milestone1, user = user, onDismiss = onClick) {
        MilestoneContent()
    }
}

@Composable
fun MilestoneHeader() {
    // The image is decorative, so its null contentDescription makes accessibility services skip
    // it. FillWidth stretches it to the column width and scales the height to keep its aspect
    // ratio.
    Image(
        painter = painterResource(id = R.drawable.hex_asset_milestone1),
        contentDescription = null,
        modifier = Modifier.fillMaxWidth(),
        contentScale = ContentScale.FillWidth
    )
    TextComposables.TitleText(
        text = annotatedStringResource(id = R.string.hex_milestone1_title),
        modifier = Modifier.padding(top = 24.dp),
        textAlign = TextAlign.Center
    )
    // The subtitle is followed by a logo fixed at 22dp high. FillHeight lets the logo's width
    // follow its aspect ratio, and the text's 8dp end padding is the gap between them.
    Row(
        modifier = Modifier.padding(top = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        TextComposables.BodyText(
            text = annotatedStringResource(id = R.string.hex_milestone1_subtitle),
            modifier = Modifier.padding(end = 8.dp)
        )
        Image(
            painter = painterResource(id = R.drawable.hex_logo_brinetia_title),
            contentDescription = null,
            modifier = Modifier.height(22.dp),
            contentScale = ContentScale.FillHeight
        )
    }
}

@Composable
fun MilestoneContent() {
    // Children appear in call order, so swapping the calls below swaps their vertical positions.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        MilestoneHeader()
        BonusBadge()
    }
}

@Composable
fun BonusBadge() {
    // A Box layers its children in call order, all anchored top-center: the description text
    // first, the image over it, then the badge row on top. The box itself is fixed at 140dp tall.
    Box(
        modifier = Modifier
            .padding(top = 32.dp, bottom = 16.dp)
            .height(140.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.TopCenter
    ) {
        TextComposables.BodyText(
            text = annotatedStringResource(id = R.string.hex_milestone1_description),
            textAlign = TextAlign.Center
        )
        Image(
            painter = painterResource(id = R.drawable.hex_asset_unit_blast),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
        // Modifier order matters here. The rotation applies to the whole row, tilting it 1.12
        // degrees counterclockwise. The 60dp top padding sits outside the pill background and
        // border, pushing the pill down. The last padding sits inside the border.
        Row(
            modifier = Modifier
                .graphicsLayer { rotationZ = -1.12f }
                .padding(top = 60.dp)
                .background(MaterialTheme.colors.background, CircleShape)
                .border(1.dp, MaterialTheme.colors.onBackground, CircleShape)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // Unlike the other images, this icon has a content description, so screen readers
            // announce it.
            Image(
                painter = painterResource(id = R.drawable.hex_icon_brinetia_unit),
                contentDescription = stringResource(id = R.string.hex_brinetia_units),
                modifier = Modifier.width(20.dp),
                contentScale = ContentScale.FillWidth
            )
            TextComposables.LabelText(text = annotatedStringResource(id = R.string.hex_brinetia_bonus))
        }
    }
}
