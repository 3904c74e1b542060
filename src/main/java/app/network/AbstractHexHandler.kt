/*
 * Base class for ValueCallback handlers that stores the last value passed to onResult and offers
 * two overridable helpers: a connectivity check by transport type and a message handler that hides
 * the enclosing HexActivity for one code.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import app.callback.ValueCallback
import app.log.findActivity
import com.brinetia.hex.view.activity.HexActivity

abstract class AbstractHexHandler<T> : ValueCallback<T> {
    /**
     * Last received value.
     */
    var value: T? = null

    /**
     * Checks for a network with Wi-Fi, cellular or Ethernet transport.
     */
    open fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var capabilities: NetworkCapabilities? = null
        // ConnectivityManager.activeNetwork needs API 23 (M), so older devices scan all networks
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val networks = cm.allNetworks
            for (i in networks.indices) {
                // Stops at the first network whose capabilities are non-null, which need not be
                // the active one.
                if (capabilities != null) break else capabilities = cm.getNetworkCapabilities(networks[i])
            }
        } else {
            val network = cm.activeNetwork
            if (network != null)
                capabilities = cm.getNetworkCapabilities(network)
        }
        // No capabilities found, for example with no networks, yields false.
        return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
    }

    /**
     * Stores incoming value.
     */
    override fun onResult(value: T) {
        this.value = value
    }

    /**
     * Hides the Hex activity when the code is 782.
     */
    open fun handleHexMessage(context: Context, hexCode: Int, domain: String, message: String) {
        // Other codes are ignored, and a context that resolves to no HexActivity does nothing.
        if (hexCode == 782) {
            (context.findActivity() as? HexActivity)?.hideHex()
        }
    }
}
