/*
 * Handles Firebase Cloud Messaging pushes whose notification body is a JSON array, and acts on the
 * "function" value of its first object. sendNotification dispatches on that value. For "newAppAd",
 * parseJson and newAppFeature either open the NewAppAd screen or download a promotion image on an
 * AsyncTask and post a big-picture notification. "openApp" may open Dashboard, and "clearData"
 * resets a preference. "playAudio" and "playVideo" post a notification that opens ListingActivity.
 * The parsed values live in instance fields that later steps read, so parsing must run before the
 * notification or activity code that uses them.
 */
package centra.com.bhaiharjinderssrinagar.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.preference.PreferenceManager
import android.util.Log

import androidx.core.app.NotificationCompat

import centra.com.bhaiharjinderssrinagar.Constants
import centra.com.bhaiharjinderssrinagar.Dashboard
import centra.com.bhaiharjinderssrinagar.ListingActivity
import centra.com.bhaiharjinderssrinagar.NewAppAd
import centra.com.bhaiharjinderssrinagar.R

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random
import java.util.regex.Matcher
import java.util.regex.Pattern

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {
    var sharedPreferences: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null

    /**
     * These fields are filled by sendNotification and parseJson and read later by newAppFeature,
     * the image task and whichActiToOpen.
     */
    var json: String?=null
    var message: String?=null
    var title: String? = null
    var date: String? = null
    var titleApp: String? = null
    var packageApp: String? = null
    var imageApp: String? = null
    var appImagePromotion: String? = null
    var descriptionApp: String? = null
    var description: String? = null

    var remarksString: String? = null
    /**
     * If parsing in sendNotification fails, the when there sees whatever this field already holds.
     * That is empty, and so leads to a plain return, unless an earlier message on this instance
     * set it.
     */
    var function: String= ""

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        editor = sharedPreferences!!.edit()
        Log.e(TAG, "From: " + remoteMessage.from)

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            // Only messages with a notification payload reach sendNotification, and their body is
            // the JSON it parses. Other messages are only logged by sender.
            val body = remoteMessage.notification!!.body
            Log.e(TAG, "Message Notification Body: " + body)
            sendNotification(body)


        }

    }

    /**
     * Extracts the video id from a YouTube link, or returns "error" when none is found.
     */
    private fun getYouTubeId(youTubeUrl: String): String {
        val matcher: Matcher = Pattern.compile("(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*")
            .matcher(youTubeUrl)
        return if (matcher.find()) {
            matcher.group()
        } else {
            "error"
        }
    }

    /**
     * Called if the FCM registration token is updated.
     */
    override fun onNewToken(token: String) {
        Log.e(TAG, "Refreshed token: " + token)

        sendRegistrationToServer(token)
    }

    private fun handleNow() {
        Log.e(TAG, "Short lived task is done.")
    }

    /**
     * Hook for sending the refreshed token to the app server; currently does nothing.
     *
     * @param token The new token.
     */
    private fun sendRegistrationToServer(token: String?) {
    }

    /**
     * Parses the FCM message body and, for audio or video messages, shows a notification
     * that opens the listing screen.
     *
     * @param messageBody FCM message body received.
     */
    private fun sendNotification(messageBody: String?) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        editor = sharedPreferences!!.edit()
        try {
            // A body that is not an array, or a first object missing any of the four keys, throws
            // JSONException. That is logged, and the fields keep their earlier values.
            val jsonArray = JSONArray(messageBody)

            val jsonObject: JSONObject? = jsonArray.getJSONObject(0)

            function = jsonObject!!.getString("function")
            title = jsonObject.getString("title")
            json = jsonObject.getString("json")
            message = jsonObject.getString("message")

            Log.e(TAG, "sendNotification: fnction,title,json: $function| $title $json $message")

        } catch (e: JSONException) {
            e.printStackTrace()

            Log.e(TAG, "sendNotification: error: $e")
        }

        // "newAppAd", "openApp" and "clearData" each return after their own action. "playAudio"
        // and "playVideo" fall through to build the ListingActivity notification below, and any
        // other value returns without showing anything.
        when(function){
            "newAppAd"->{
                parseJson(json)
                return
            }
            "playAudio"->{}
            "playVideo"->{}
            "openApp"->{
                openRPage()
                return
            }
            "clearData"->{
                // commit writes the flag synchronously, and no notification is shown for this
                // function.
                editor!!.putBoolean("audiosinserteded6",false).commit()
                return
            }
            else->{
                return
            }
        }
        // ListingActivity gets the raw inner json plus playType, which here is always "playAudio"
        // or "playVideo".
        val intent = Intent(this, ListingActivity::class.java)
        intent.putExtra("notified", true)
        intent.putExtra("json", json)
        intent.putExtra("playType",function)
        // The inner "json" is expected to be an array whose first object has "s" and "u". These
        // are stored as the "title" and "link" preferences; the home reads "link". Any failure is
        // swallowed, and the notification is still shown.
        try {
            val jsonArray = JSONArray(json)

            val jsonObject = jsonArray.getJSONObject(0)

            val channel = jsonObject.getString("s")
            val url = jsonObject.getString("u")
            editor!!.putString("title", channel)
            editor!!.putString("link", url)
            editor!!.commit()
        } catch (e: Exception) {

        }

        // If ListingActivity is already in the task, the activities above it are closed instead of
        // stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // FLAG_ONE_SHOT lets this pending intent be sent only once. Request code 0 is shared by
        // every notification from this method.
        val pendingIntent = PendingIntent.getActivity(
            this, 0 /* Request code */, intent,
            PendingIntent.FLAG_ONE_SHOT
        )

        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri =
            Uri.parse("android.resource://" + packageName + "/" + R.raw.newtonswingingmoreturk)

        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.mike)
            .setContentTitle(title)
            .setColor(resources.getColor(R.color.colorPrimaryDark))
            .setContentText(message)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later a notification posted to an unregistered channel is not shown,
            // so the channel is registered before notify.
            val channel = NotificationChannel(
                channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed ID 0 means each new notification from this method replaces the previous one,
        // unlike the random IDs used for picture notifications.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }

    private fun openRPage() {
        // Nothing happens when Constants.isLocked returns false. NEW_TASK is required because the
        // activity starts from a service context rather than an activity.
        if (Constants.isLocked(this))
        {
            val intent = Intent(this, Dashboard::class.java)
            intent.putExtra("vipPerson",true)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    private fun parseJson(json: String?) {
        try {
            // All five keys must be present in the first object, because any missing key throws
            // before newAppFeature runs, and nothing is shown.
            val jsonArray = JSONArray(json)

            val jsonObject = jsonArray.getJSONObject(0)
            appImagePromotion = jsonObject!!.getString("appImagePromotion")
            descriptionApp = jsonObject.getString("appDescription")
            imageApp = jsonObject.getString("appIcon")
            titleApp = jsonObject.getString("appName")
            packageApp = jsonObject.getString("appPackage")

            Log.e(
                TAG,
                "parseJson: title,iamge,package,dees,imagepromotin:$titleApp $imageApp $packageApp $descriptionApp $appImagePromotion"
            )
            newAppFeature()
        } catch (e: JSONException) {
            e.printStackTrace()

            Log.e(TAG, "sendNotification: exception: $e")
        }


    }

    private fun newAppFeature() {
        // Acts only when appInstalledOrNot reports false for packageApp. If Constants.isLocked is
        // true it opens NewAppAd at once; otherwise it fetches the promotion image and posts a
        // notification.
        if (!Constants().appInstalledOrNot(this, packageApp)) {
            if (Constants.isLocked(this)) {
                val intent = Intent(this, NewAppAd::class.java)
                intent.putExtra("packageApp", packageApp)
                intent.putExtra("titleApp", titleApp)
                intent.putExtra("imageApp", imageApp)
                intent.putExtra("descriptionApp", descriptionApp)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                startActivity(intent)
            }
            else {
                // The AsyncTask runs the download off the main thread, and onPostExecute then
                // posts the notification on the main thread.
                val mytask =task()
                mytask.execute(appImagePromotion)
            }

        }

    }
    /**
     * Downloads the bitmap at the URL passed as the first parameter, returning null for a null URL
     * or a failed download.
     */
    inner class task : AsyncTask<String?, Bitmap?, Bitmap?>() {
        override fun doInBackground(vararg params: String?): Bitmap? {
            var bitmap: Bitmap?=null
            val imageUrl = params[0]
            if (imageUrl != null) {
               bitmap = getBitmapfromUrl(imageUrl)
            }
            return bitmap
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            // The title and message fields are read when the download finishes, not when the task
            // started.
            sendPictureNotification(title,result,message)
        }
    }
    private fun sendPictureNotification(title: String?, image: Bitmap?, message: String?) {

        try {
            Constants().maxTheSound(this)
            Log.e(TAG, "sendNotification: run:$title $message")


            // When reached through newAppFeature, function was set to "newAppAd", so the
            // notification opens NewAppAd with the app extras.
            val intent = whichActiToOpen()
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)
            Log.e(TAG, "sendNotification: image: $image")
            // When the download failed, image is null, so the notification has no large icon and
            // an empty big picture. The channel is set below only on API 26 and later.
            val notificationBuilder = NotificationCompat.Builder(this)
                .setLargeIcon(image)
                .setSmallIcon(R.drawable.bhai_ji)
                .setDefaults(Notification.DEFAULT_LIGHTS or Notification.DEFAULT_VIBRATE)
                .setContentText(message)
                .setContentTitle(title)
                .setStyle(NotificationCompat.BigPictureStyle().bigPicture(image))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                // On versions before channels, the maximum priority lets the notification appear
                // as a heads-up alert.
                notificationBuilder.setPriority(Notification.PRIORITY_MAX)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                val NOTIFICATION_CHANNEL_ID = "Your_channel_id"
                val notificationChannel = NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(notificationChannel)
                // The channel is created or re-registered on every call, then attached to the
                // builder, which was created without one.
                notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID)
            }

            val notification = notificationBuilder.build()
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // A random ID gives each picture notification its own slot, so they stack instead of
            // replacing one another.
            notificationManager.notify(Random().nextInt(), notification)

        } catch (e:Exception){
            e.printStackTrace()
        }
    }
    private fun whichActiToOpen(): Intent {
        try {
            // Any other function value, or an exception, falls back to ListingActivity with no
            // extras.
            if (function == "newAppAd") {
                val intent = Intent(this,NewAppAd::class.java)
                intent.putExtra("packageApp", packageApp)
                intent.putExtra("titleApp", titleApp)
                intent.putExtra("imageApp", imageApp)
                intent.putExtra("descriptionApp", descriptionApp)
                return intent
            }   else {
                return Intent(this,ListingActivity::class.java)
            }
        } catch (e: Exception) {
            Log.e(TAG, "whichActiToOpen: exception due to :$e" )

            return Intent(this,ListingActivity::class.java)
        }

    }

    /**
     * Runs on the task's background thread. It opens an HTTP connection and decodes the response
     * stream, closing the stream through use. It returns null on any exception, and also when
     * BitmapFactory cannot decode the data.
     */
    fun getBitmapfromUrl(imageUrl: String): Bitmap? {
        try {
            val url: URL = URL(imageUrl)
            Log.e(TAG, "getBitmapfromUrl: imageurl:$imageUrl")
            val connection = url.openConnection() as HttpURLConnection

            connection.setDoInput(true)
            connection.connect()
            val input: InputStream = connection.getInputStream()
            return input.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "getBitmapfromUrl: exeption:$e")
            return null

        }
    }
    companion object {

        /**
         * This tag is shared by every log line in the service.
         */
        private const val TAG = "MyFirebaseMsgService"
    }
}
