/*
 * Inflates the language list screen and binds its RecyclerView while the binding is built.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R

/** The views of activity_change_langauge, bound by hand. */
class ActivityChangeLanguageBinding private constructor(val root: View) {
    /**
     * requireViewById throws IllegalArgumentException if the id is absent, so a wrong layout fails
     * at inflate time.
     */
    val rvLanguages: RecyclerView = root.requireViewById(R.id.rvLanguages)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityChangeLanguageBinding(inflater.inflate(R.layout.activity_change_langauge, null, false))
    }
}
