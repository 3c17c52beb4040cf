/*
 * Forwards connectivity changes to one listener held in the companion object, which every receiver
 * instance shares. Each broadcast asks Constants().checkConnection whether the device is
 * connected. count hides the first connected broadcast, while disconnections are always reported.
 */
package centra.com.bhaiharjinderssrinagar

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NetworkChangeReceiver : BroadcastReceiver() {
    /**
     * Starts at 0 and becomes 1 after the first broadcast of either kind; nothing resets it.
     */
    var count = 0
    override fun onReceive(context: Context, intent: Intent) {
        if (Constants().checkConnection(context)) {
            // The first broadcast after registration is skipped while connected
            if (count != 0) {
                if (connectivityReceiverListener != null) connectivityReceiverListener!!.onNetworkConnectionChanged(true)
            } else count++
        } else {
            // A first disconnected broadcast also sets count, so a later reconnect is reported.
            if (count == 0) {
                count++
            }
            if (connectivityReceiverListener != null) connectivityReceiverListener!!.onNetworkConnectionChanged(false)
        }
    }

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }

    companion object {
        private val TAG = NetworkChangeReceiver::class.qualifiedName
        var connectivityReceiverListener: ConnectivityReceiverListener? = null
        /**
         * Stores the listener for all receivers; passing null stops notifications.
         */
        fun isInternetAvailable(receiverListener: ConnectivityReceiverListener?) {
            connectivityReceiverListener = receiverListener
        }
    }
}
