/*
 * Central ErrorInfo constants, each pairing a group label, a numeric code and a message string
 * resource.
 */
package error

import app.result.ErrorInfo
import com.brinetia.hex.R

object ErrorCodes {
    val networkError = ErrorInfo("Network", 1400, R.string.common_error_network_body)
    /**
     * Same label and message as networkError; only the code 1401 tells them apart.
     */
    val serverError = ErrorInfo("Network", 1401, R.string.common_error_network_body)
    val overlayPermissionError = ErrorInfo("Overlay Permissions", 1470, R.string.common_overlay_permissions_error)
    val usagePermissionError = ErrorInfo("Usage", 1430, R.string.common_usage_permissions_error)
    val usagePermissionErrorFlow = ErrorInfo("Usage", 1431, R.string.common_usage_permissions_error)

}
