/*
 * Shows milestone content in a dialog through ShowHexDialog, passing it the type's value and
 * onDismiss. The lambda's argument, the dismiss action that ShowHexDialog supplies, goes to
 * UserCard, which wires it to the close icon. The card stacks the caller's content above an
 * install button.
 */
package app.milestone

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.install.ui.CloseIcon
import app.install.ui.InstallButton
import app.ui.dialog.ShowHexDialog
import com.brinetia.hex.model.models.User

/** The dialog every milestone screen opens; closing it calls [onDismiss]. */
@Composable
internal fun RewardDialog(
    type: MilestoneType,
    user: User,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) = ShowHexDialog(type.value, dismiss = onDismiss) { MilestoneDialogs.UserCard(user, it, content) }

internal object MilestoneDialogs {
    /** The dialog's card without its window: [content], then the install button opening the user's install link. */
    @Composable
    fun UserCard(user: User, onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
        // Read during composition, since LocalContext can't be read inside the click lambda.
        val context = LocalContext.current
        // TopEnd places the close icon, composed after the Column, over the card's top-right
        // corner.
        Box(contentAlignment = Alignment.TopEnd) {
            // Clipping before background rounds the filled card's corners, and the bottom padding
            // spaces the button from the card's edge.
            Column(
                Modifier.clip(RoundedCornerShape(12.dp)).background(MaterialTheme.colors.background).padding(bottom = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                content()
                // Tapping opens user.installLink with ACTION_VIEW in whatever app handles that
                // URI.
                InstallButton(
                    modifier = Modifier.padding(horizontal = 24.dp).fillMaxWidth().height(56.dp),
                    content = MilestoneDialogComposables.installButtonContent
                ) { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(user.installLink))) }
            }
            CloseIcon(modifier = Modifier.padding(12.dp).size(24.dp), onClick = onDismiss)
        }
    }
}
