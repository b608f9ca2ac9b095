package co.valmera.app.utils

import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageUtils {
    /** Loads the picture at url into the view, which the user's name describes. */
    @JvmStatic
    fun loadImage(view: ImageView, url: String?, userName: String?) {
        view.contentDescription = userName
        Glide.with(view).load(url).into(view)
    }
}
