/*
 * Holds composable lambdas stored as values for milestone dialogs. They cover an install button
 * body, a preview that shows a user card for a sample user, and two wrappers around MilestonePage
 * that differ only in their receiver scope.
 */
package app.milestone

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.text.annotatedStringResource
import app.counter.TextComposables
import com.brinetia.hex.R
import com.brinetia.hex.model.models.User

internal object MilestoneDialogComposables  {
    /**
     * The RowScope receiver places the icon and label side by side inside a button row. The icon
     * is tinted onPrimary so it contrasts with a primary-colored background.
     */
    internal val installButtonContent: @Composable RowScope.() -> Unit = {
        Image(
            painter = painterResource(R.drawable.hex_icon_download),
            contentDescription = null,
            modifier = Modifier.width(30.dp),
            colorFilter = ColorFilter.tint(color = MaterialTheme.colors.onPrimary)
        )
        TextComposables.LabelText(
            text = annotatedStringResource(R.string.hex_install_button)
        )
    }

    /**
     * The sample user has 100 of 400 units, and the dismiss callback does nothing. The lambda
     * reads dialogSpacerContent only when it runs, after the object is fully initialized, so
     * declaring that property further down works.
     */
    internal val milestonePreview: @Composable () -> Unit = {
        val user = User(
            units = 100,
            maxUnits = 400
        )
        MilestoneDialogs.UserCard(user, {}, dialogSpacerContent)
    }

    /**
     * An empty 200 dp gap fills the card body.
     */
    internal val dialogSpacerContent: @Composable ColumnScope.() -> Unit = {
        Spacer(modifier = Modifier.height(200.dp))
    }

    /** Milestone dialog content without a receiver scope. */
    val milestoneDialogContent: @Composable () -> Unit = {
        MilestonePage()
    }

    /** Milestone dialog content - same panel, column-scoped for use inside RewardDialog. */
    val milestoneDialogColumnContent: @Composable ColumnScope.() -> Unit = {
        MilestonePage()
    }
}
