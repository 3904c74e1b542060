// Stand-in for Compose's Android composition locals LocalContext and LocalConfiguration (provided by
// ComposeView). LocalLifecycleOwner in this package is served by ui-desktop (it is the lifecycle one).
package androidx.compose.ui.platform

import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { error("CompositionLocal LocalContext not present") }

val LocalConfiguration = staticCompositionLocalOf<Configuration> { error("CompositionLocal LocalConfiguration not present") }
