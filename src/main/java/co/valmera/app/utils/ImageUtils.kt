/*
 * Loads remote pictures into image views through Glide and colours text views from colour strings.
 */
package co.valmera.app.utils

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide

object ImageUtils {
    /** Loads the picture at url into the view, which the user's name describes. */
    @JvmStatic
    fun loadImage(view: ImageView, url: String?, userName: String?) {
        view.contentDescription = userName
        // Glide.with(view) ties the load to the view's lifecycle; the description is set first, so
        // it applies even when the load fails.
        Glide.with(view).load(url).into(view)
    }

    /** Loads the picture at url into the view, showing the placeholder until it arrives. */
    @JvmStatic
    fun loadImage(view: ImageView, url: String?, placeholder: Drawable?) {
        Glide.with(view).load(url).placeholder(placeholder).into(view)
    }

    /** Colours a text view: its text in textColor, its hint in hintColor (e.g. "#9e9e9e"). */
    @JvmStatic
    fun setTextViewColors(textView: TextView, textColor: String, hintColor: String) {
        // Color.parseColor throws IllegalArgumentException on a string that is not a colour, an
        // empty one included.
        textView.setTextColor(Color.parseColor(textColor))
        textView.setHintTextColor(Color.parseColor(hintColor))
    }
}
