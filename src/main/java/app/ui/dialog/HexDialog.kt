package app.ui.dialog

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * Shows [content] in a [Dialog] and uses it as the trigger of [HexDialogBody].
 */

@Composable
fun ShowHexDialog(
    type: String,
    showDialog: Boolean = false,
    properties: DialogProperties = DialogProperties(),
    dismiss: () -> Unit = {},
    onShow: (context: Context) -> Unit = remember(type) { { _: Context -> } },
    onClick: (context: Context) -> Unit = remember(type) { { _: Context -> } },
    dialogContent: (@Composable (dismiss: () -> Unit) -> Unit)? = null,
    content: @Composable (dismiss: () -> Unit) -> Unit
) {
    // The caller's content becomes the trigger, and it is shown inside a Dialog that gets the
    // action as its dismiss.
    HexDialogBody(
        showDialog = showDialog,
        dismiss = dismiss,
        onShow = onShow,
        onClick = onClick,
        dialogContent = dialogContent) { dismiss ->
        Dialog(
            onDismissRequest = dismiss,
            properties = properties
        ) {
            // Here dismiss is the action from HexDialogBody, so with showDialog false it calls
            // onClick and then the outer dismiss.
            content(dismiss)
        }
    }
}

/**
 * Calls [onShow] once and builds the [trigger] with an action that either opens
 * [dialogContent] or calls [onClick] and [dismiss].
 */

@Composable
fun HexDialogBody(
    showDialog: Boolean = true, // Whether the action opens the dialog content
    dismiss: () -> Unit = {},
    onShow: (context: Context) -> Unit,
    onClick: (context: Context) -> Unit,
    dialogContent: (@Composable (dismiss: () -> Unit) -> Unit)? = null,
    trigger: @Composable (action: () -> Unit) -> Unit
) {
    // Context and dialog state
    val context = LocalContext.current
    // The flag starts false and lives only as long as this composable, so the dialog content is
    // closed after it leaves and comes back.
    val dialogState = remember { mutableStateOf(false) }

    // Events
    LaunchedEffect(true) {
        // The constant key runs onShow only when the composable first enters, and never on
        // recomposition.
        onShow(context)
    }

    val action = {
        if (!showDialog) {
            onClick(context)
            dismiss()
        } else {
            // With showDialog true, onClick and dismiss are not called here.
            dialogState.value = true
        }
    }

    // Content
    if (dialogState.value && dialogContent != null) {
        // The close lambda is remembered per state object, so it is the same lambda on every
        // recomposition.
        dialogContent(remember(dialogState) { { dialogState.value = false } })
    }

    // Trigger
    trigger(action)
}
