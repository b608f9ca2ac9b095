package analytics

import android.content.Context
import com.webengage.sdk.android.WebEngage

/** The app's events, handed to the engagement SDK. */
object Analytics {
    @JvmStatic
    fun logEvent(name: String, params: HashMap<String, Any>, context: Context) {
        WebEngage.get().analytics().track(name, params)
    }
}
