/*
 * Inflates the splash screen and binds its layout and logo image, throwing during construction if
 * either id is absent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import co.valmera.app.R

/** The views of activity_splash, bound by hand. */
class ActivitySplashBinding private constructor(val root: View) {
    /**
     * Typed as plain View, so only View members apply without a cast.
     */
    val splashLayout: View = root.requireViewById(R.id.splash_layout)
    val logoImage: ImageView = root.requireViewById(R.id.logo_image)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivitySplashBinding(inflater.inflate(R.layout.activity_splash, null, false))
    }
}
