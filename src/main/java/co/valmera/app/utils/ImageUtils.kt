package co.valmera.app.utils

import android.graphics.Color
import android.widget.TextView

object ImageUtils {
    /** Colours a text view: its text in textColor, its hint in hintColor (e.g. "#9e9e9e"). */
    @JvmStatic
    fun setTextViewColors(textView: TextView, textColor: String, hintColor: String) {
        textView.setTextColor(Color.parseColor(textColor))
        textView.setHintTextColor(Color.parseColor(hintColor))
    }
}
