/*
 * Builds the third milestone reward dialog. Milestone3Screen passes the Milestone3 type, the user
 * and the dismiss callback to RewardDialog. MilestonePage stacks a full-width title image and
 * centered title over a column of three icon-and-text bullet rows. Colors come from MaterialTheme
 * and MilestoneColors.
 */
package app.milestone

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.counter.TextComposables
import app.text.annotatedStringResource

import com.brinetia.hex.R
import com.brinetia.hex.model.models.User

/**
 * onDismiss defaults to a no-op, so callers that need no dismissal handling can omit it; it is
 * passed unchanged to RewardDialog.
 */
@Composable
public fun Milestone3Screen(user: User, onDismiss: () -> Unit = {}): Unit {
    // Milestone3 selects this dialog's variant; the page body comes from
    // MilestoneDialogComposables.milestoneDialogColumnContent, which renders MilestonePage.
    RewardDialog(
        type = MilestoneType.Milestone3,
        user = user,
        onDismiss = onDismiss,
        content = MilestoneDialogComposables.milestoneDialogColumnContent
    )
}

@Composable
public fun MilestoneTitle(): Unit {
    // FillWidth scales the drawable to the column width and keeps its aspect ratio, so its height
    // follows the asset's proportions. A null contentDescription marks it as decorative for
    // accessibility.
    Image(
        painter = painterResource(id = R.drawable.hex_asset_milestone3),
        contentDescription = null,
        modifier = Modifier.fillMaxWidth(),
        contentScale = ContentScale.FillWidth
    )

    TextComposables.TitleText(
        text = annotatedStringResource(R.string.hex_milestone3_title),
        modifier = Modifier.padding(top = 24.dp),
        textAlign = TextAlign.Center
    )
}

@Composable
fun MilestonePage(): Unit {
    // The background comes from the active MaterialTheme, and every child is centered horizontally
    // unless it sets its own alignment.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        MilestoneTitle()

        BulletList()
    }
}

@Composable
public fun BulletList(): Unit {
    // Start padding is left at zero; only top, end and bottom are set. Rows are start-aligned
    // inside this column, while the column itself is centered by MilestonePage.
    Column(
        modifier = Modifier.padding(
            top = 32.dp,
            end = 24.dp, bottom = 48.dp
        ),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.Start
    ) {
        BulletRow(
            iconResource = R.drawable.hex_asset_milestone3_bullet1,
            textResource = R.string.hex_milestone3_bullet1
        )

        BulletRow(
            iconResource = R.drawable.hex_asset_milestone3_bullet2,
            textResource = R.string.hex_milestone3_bullet2
        )

        BulletRow(
            iconResource = R.drawable.hex_asset_milestone3_bullet3,
            textResource = R.string.hex_milestone3_bullet3
        )
    }
}

/**
 * Each bullet takes a drawable id and a string id, so adding a bullet only needs another call with
 * a new pair.
 */
@Composable
public fun BulletRow(@DrawableRes iconResource: Int, @StringRes textResource: Int): Unit {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Padding comes after background, so the 48dp circle is filled first and the icon is drawn
        // in the inner 36dp (48 − 2 × 6). Crop fills that area and clips overflow.
        Image(
            painter = painterResource(id = iconResource),
            contentDescription = null,
            modifier = Modifier
                .size(48.dp)
                .background(
                    color = MilestoneColors.accentColor,
                    shape = CircleShape
                )
                .padding(6.dp),
            contentScale = ContentScale.Crop
        )

        // The 16dp gap from the icon comes from the row's spacedBy.
        TextComposables.BodyText(text = annotatedStringResource(textResource))
    }
}
