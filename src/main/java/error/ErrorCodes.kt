package error

import app.result.ErrorInfo
import com.brinetia.hex.R

object ErrorCodes {
    /**
     * Network and server errors share a title and body and differ only by code.
     */
    val networkError = ErrorInfo("Network", R.string.common_error_network_body, 1400)
    val serverError = ErrorInfo("Network", R.string.common_error_network_body, 1401)
    val overlayPermissionError = ErrorInfo("Overlay Permissions", R.string.common_overlay_permissions_error, 1470)
    val usagePermissionError = ErrorInfo("Usage", R.string.common_usage_permissions_error, 1430)
    /**
     * Same text as usagePermissionError, with a separate code so the two cases can be told apart.
     */
    val usagePermissionErrorFlow = ErrorInfo("Usage", R.string.common_usage_permissions_error, 1431)

}
