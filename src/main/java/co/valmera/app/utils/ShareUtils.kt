/*
 * A singleton of assorted helpers: it builds HLS media sources, formats currency amounts and ISO
 * 8601 durations, derives initials and file names, and launches share intents. Amount formatting
 * reads the locale choice, currency symbol and symbol placement from the application's data
 * manager on every call. The invite, course and text sharing methods all go through
 * shareToWhatsApp, which targets WhatsApp first. shareToApp instead picks an activity from a given
 * package or opens a store link. unitNames is filled when the singleton is created, so the
 * application context must be ready by then.
 */
package co.valmera.app.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.hls.HlsMediaSource
import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import files.FileNameHelper

import java.net.URLEncoder
import java.text.NumberFormat
import java.util.Locale

class ShareUtils private constructor() {

    // Localized time unit names keyed by unit type
    val unitNames = SparseArray<String>(3).apply {
        put(1, ValmeraApplication.context.getString(R.string.days))
        put(2, ValmeraApplication.context.getString(R.string.months))
        put(3, ValmeraApplication.context.getString(R.string.years))
    }

    fun createHlsSource(context: Context, url: String?): HlsMediaSource {
        // The application context must be a ValmeraApplication, or this cast throws.
        val dataSourceFactory = (context.applicationContext as ValmeraApplication).buildHttpDataSourceFactory()
        // A null url becomes an empty-string media item rather than failing here.
        val uri = MediaItem.fromUri(url ?: "")
        return HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
    }

    fun withHttpScheme(url: String): String =
        if (url.startsWith("http://") || url.startsWith("https://")) url else "https://$url"

    fun formatAmount(amount: String?): String? = formatAmountWithDecimals(amount)

    fun formatAmountWithDecimals(amount: String?, decimalPlaces: Int = 2): String? {
        // The US locale is used only when the stored setting is enabled; otherwise the device's
        // default locale decides grouping and decimal separators.
        val formatter = if (ViewUtils.isEnabled(ValmeraApplication.getInstance().getDataManager().getUseUsLocale()))
            NumberFormat.getInstance(Locale.US) else NumberFormat.getInstance()
        // With the US locale and the default 2 places, "1234.567" formats as "1,234.57", and the
        // currency symbol is then put before or after it.
        formatter.maximumFractionDigits = decimalPlaces
        return try {
            if (!amount.isNullOrEmpty() && !amount.equals("null", ignoreCase = true)) {
                val formatted = formatter.format(amount.toDouble())
                if (ViewUtils.isEnabled(ValmeraApplication.getInstance().getDataManager().getCurrencyAfterAmount()))
                    "$formatted ${ValmeraApplication.getInstance().getDataManager().getCurrencySymbol()}"
                else
                    "${ValmeraApplication.getInstance().getDataManager().getCurrencySymbol()} $formatted"
            } else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * If several constants match the name ignoring case, the last one wins. An unknown name gives
     * -1.
     */
    fun findTypeValueByName(name: String): Int =
        AppConstants.EntityType.values()
            .lastOrNull { it.name.equals(name, ignoreCase = true) }?.value ?: -1

    /** Builds a video file name from the title and id. */
    fun buildVideoFileName(videoTitle: String, videoId: Int): String =
        TitleSanitizer.sanitize(videoTitle) + videoId + FileNameHelper.getSuffix(videoTitle)

    /** Returns initials from a full name (up to 2 chars). */
    fun getInitials(name: String): String {
        var initials = ""
        // Splitting on single spaces leaves empty words where spaces repeat, and the isNotEmpty
        // check skips them. For example, "ada  lovelace king" gives "AL", because collection stops
        // after two letters.
        for (word in name.split(" ")) {
            if (initials.length < 2 && ViewUtils.isNotEmpty(word.trim())) {
                initials += word.toCharArray()[0].toString().uppercase(Locale.ROOT)
            }
        }
        return initials
    }

    /**
     * Returns -1 when no tutor id has been stored.
     */
    fun getCurrentTutorId(ctx: Context): Int =
        ctx.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
            .getInt("PREF_KEY_CURRENT_TUTOR_ID", -1)

    /** Converts ISO 8601 duration (PT1H30M...) to HH:MM:SS string. */
    fun formatIsoDuration(duration: String): String {
        // For "PT1H30M", d is "1H30M", hIndex is 1 and mIndex is 4. Hours are taken from "1",
        // minutes from substring(2, 4) = "30", and seconds are absent, so they print as "00".
        val d = duration.replace("PT", "")
        val dtIndex = d.indexOf("DT")
        val hIndex = d.indexOf("H")
        val mIndex = d.indexOf("M")
        val sIndex = d.indexOf("S")

        // A day part such as "P2DT3H" has no "PT" to strip, so d keeps the "P". The non-digit
        // filter turns substring(0, 2) = "P2" into "2", and hours start two characters after "DT".
        val days = if (d.contains("DT"))
            d.substring(0, dtIndex).replace("[^0-9]".toRegex(), "").let { DigitsNormalizer.normalize(it) }
        else null

        val hours = if (d.contains("H")) {
            if (days != null) d.substring(dtIndex + 2, hIndex).replace("[^0-9]".toRegex(), "").let { DigitsNormalizer.normalize(it) }
            else d.substring(0, hIndex).replace("[^0-9]".toRegex(), "").let { DigitsNormalizer.normalize(it) }
        } else null

        // Minutes start after the nearest earlier unit that is present: after "H", then after
        // "DT", otherwise at the start of d.
        val minutes = if (d.contains("M")) {
            val raw = when {
                hours != null   -> d.substring(hIndex + 1, mIndex).replace("[^0-9]".toRegex(), "")
                days != null    -> d.substring(dtIndex + 2, mIndex).replace("[^0-9]".toRegex(), "")
                else            -> d.substring(0, mIndex).replace("[^0-9]".toRegex(), "")
            }
            DigitsNormalizer.normalize(raw)
        } else null

        // Seconds start after "M" when there are minutes. When there are hours but no minutes,
        // they start after "H". With neither, they start after "DT" or at the start of d.
        val seconds = if (d.contains("S")) {
            val raw = when {
                hours == null && minutes == null && days != null -> d.substring(dtIndex + 2, sIndex).replace("[^0-9]".toRegex(), "")
                hours == null && minutes == null -> d.substring(0, sIndex).replace("[^0-9]".toRegex(), "")
                minutes != null                  -> d.substring(mIndex + 1, sIndex).replace("[^0-9]".toRegex(), "")
                else                             -> d.substring(hIndex + 1, sIndex).replace("[^0-9]".toRegex(), "")
            }
            DigitsNormalizer.normalize(raw)
        } else null

        // A days field and its colon appear only when "DT" was present; any other missing part
        // prints as "00".
        return "${days?.let { "$it:" } ?: ""}${hours ?: "00"}:${minutes ?: "00"}:${seconds ?: "00"}"
    }

    fun shareInvite(context: Context, orgImage: String?, tutorName: String?, orgName: String?, type: Int = 0) {
        // Only orgName is required; a null tutorName or orgImage is still passed into the format.
        if (TextUtils.isEmpty(orgName)) {
            Log.d("ERROR", "Empty sharing text")
            return
        }
        val sharingText = String.format(context.getString(R.string.you_have_been_given_special),
            tutorName, orgName, orgImage)
        // When ViewUtils.isEnabled(type) holds, the system chooser is shown; otherwise the text
        // goes to WhatsApp.
        if (ViewUtils.isEnabled(type)) shareViaChooser(context, sharingText)
        else shareToWhatsApp(context, sharingText, null)
    }

    fun shareViaChooser(context: Context, shareText: String?) {
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_TEXT, shareText)
        context.startActivity(Intent.createChooser(share, context.getString(R.string.share)))
    }

    fun shareToWhatsApp(context: Context, text: String?, phoneNumber: String?) {
        if (text.isNullOrEmpty()) return
        // URLEncoder does form encoding, so spaces become "+" in the query string.
        val encoded = URLEncoder.encode(text, "UTF-8")
        // The phone number is inserted without encoding.
        val url = if (ViewUtils.isNotEmpty(phoneNumber))
            "https://api.whatsapp.com/send?phone=$phoneNumber&text=$encoded"
        else
            "https://api.whatsapp.com/send?text=$encoded"
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        intent.setPackage("com.whatsapp")
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // WhatsApp not installed: let any app that can handle the link open it
            intent.setPackage(null)
            // If no app can handle the link either, nothing is launched and no error is shown.
            val resolved = intent.resolveActivity(context.packageManager)
            if (resolved != null) context.startActivity(intent)
        }
    }

    fun shareToApp(context: Context, packageName: String?, playStoreUrl: String?, shareText: String?) {
        if (packageName == null) return
        var pkgFound = false
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
        shareIntent.type = "text/plain"

        // Only activities that accept plain-text ACTION_SEND with the default category are
        // considered. For any package other than Facebook, the first activity whose package starts
        // with packageName is used.
        val resInfo = context.packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY)
        for (ri in resInfo) {
            if (packageName == "com.facebook.katana") {
                // Facebook also accepts Facebook Lite; the last matching activity wins
                val isFacebook = ri.activityInfo.packageName.startsWith(packageName) ||
                    ri.activityInfo.packageName.lowercase(Locale.getDefault()).startsWith("com.facebook.lite")
                if (isFacebook) {
                    shareIntent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name)
                    pkgFound = true
                }
            } else if (ri.activityInfo.packageName.startsWith(packageName)) {
                shareIntent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name)
                pkgFound = true
                break
            }
        }

        // No matching activity was found, so the Play Store link is opened with ACTION_VIEW
        // instead of sharing. Without a link nothing is opened.
        if (!pkgFound) {
            if (playStoreUrl == null) return
            val sendIntent = Intent()
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText)
            sendIntent.action = Intent.ACTION_VIEW
            sendIntent.data = Uri.parse(playStoreUrl)
            context.startActivity(sendIntent)
        } else {
            context.startActivity(shareIntent)
        }
    }

    fun shareCourse(isPaid: Boolean, orgImage: String?, orgName: String?, context: Context) {
        // Both orgImage and orgName are required. They fill the chosen string's format arguments
        // in that order.
        if (TextUtils.isEmpty(orgImage) || TextUtils.isEmpty(orgName)) {
            Log.d("ERROR", "Empty sharing text")
            return
        }
        val sharingText = String.format(
            if (isPaid) context.getString(R.string.bought_this_amazing_course)
            else context.getString(R.string.checkout_this_course),
            orgImage, orgName)
        shareToWhatsApp(context, sharingText, null)
    }

    fun shareText(shareText: String?, context: Context) {
        // An empty or null text is only logged, and nothing is shared.
        if (TextUtils.isEmpty(shareText)) {
            Log.d("ERROR", "Empty sharing text")
            return
        }
        shareToWhatsApp(context, shareText, null)
    }

    /**
     * Each constant carries the string key that identifies a video hosting type.
     */
    enum class VideoSourceType(val type: String) {
        YOUTUBE("youtube-hosted"),
        JW_PLAYER("jw-hosted"),
        EXO_HOSTED("exo-hosted"),
        AGORA("agora-hosted"),
        YOUTUBE_EXO("youtube-exo"),
        YOUTUBE_LIVE("youtube-live"),
        YOUTUBE_NEW("youtube-new"),
        YOUTUBE_HTML("youtube-html")
    }

    /**
     * Each connection state is paired with a fixed integer value: offline is 1 and online is 2.
     */
    enum class ConnectionMode(val value: Int) {
        OFFLINE(1),
        ONLINE(2)
    }

    companion object {
        /**
         * The instance is created eagerly with the companion, which also reads the unit name
         * strings.
         */
        private val INSTANCE = ShareUtils()

        @JvmStatic
        fun getInstance(): ShareUtils = INSTANCE

        /** Runs a [Runnable] on the main thread, posting it if not already on it. */
        fun runOnMainThread(runnable: Runnable?) {
            if (runnable == null) return
            // On the main thread the runnable finishes before this returns. From any other thread
            // it is queued on the main looper, and this returns at once.
            if (Looper.myLooper() == Looper.getMainLooper()) runnable.run()
            else Handler(Looper.getMainLooper()).post(runnable)
        }
    }
}
