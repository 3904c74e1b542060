package scope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * Process-wide scope for fire-and-forget work that outlives any screen.
 */
object CoroutineScopeHolder {
    /**
     * SupervisorJob keeps one failed child from cancelling the rest; no dispatcher means
     * Dispatchers.Default.
     */
    val scope = CoroutineScope(SupervisorJob())
}
