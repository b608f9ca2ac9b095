/*
 * Inflates the second signup screen and binds its entry fields, their error texts, the submit
 * button and progress bar, the parent check box and the containers the screen shows or hides. All
 * lookups run in property order while the private constructor runs, and inflate is the only way to
 * build the binding, so a built binding holds every view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import co.valmera.app.R

/** The views of activity_signup_v2, bound by hand. */
class ActivitySignupV2Binding private constructor(val root: View) {
    /**
     * requireViewById throws IllegalArgumentException during construction for an id the layout
     * lacks, so a broken layout fails here rather than when a field is first touched.
     */
    val etName: EditText = root.requireViewById(R.id.etName)
    val etEmail: EditText = root.requireViewById(R.id.etEmail)
    val etMobile: EditText = root.requireViewById(R.id.etMobile)
    val tvCountryCode: TextView = root.requireViewById(R.id.tvCountryCode)
    val tvErrorName: TextView = root.requireViewById(R.id.tvErrorName)
    val tvErrorEmail: TextView = root.requireViewById(R.id.tvErrorEmail)
    val tvErrorPhone: TextView = root.requireViewById(R.id.tvErrorPhone)
    val progressBar: ProgressBar = root.requireViewById(R.id.progressBar)
    val btnSubmit: Button = root.requireViewById(R.id.btnSubmit)
    val cbParent: CheckBox = root.requireViewById(R.id.cbParent)
    /**
     * These containers are typed as plain View, so only View members such as visibility can be
     * reached without a cast.
     */
    val nameContainer: View = root.requireViewById(R.id.nameContainer)
    val ivBack: ImageView = root.requireViewById(R.id.ivBack)
    val ivParentInfo: ImageView = root.requireViewById(R.id.ivParentInfo)
    val groupParentLogin: View = root.requireViewById(R.id.groupParentLogin)
    val layoutMobile: View = root.requireViewById(R.id.layoutMobile)
    val layoutEmail: View = root.requireViewById(R.id.layoutEmail)
    val tvTitle: TextView = root.requireViewById(R.id.tvTitle)
    val tvSubtitle: TextView = root.requireViewById(R.id.tvSubtitle)
    val tvLoggingInUsing: TextView = root.requireViewById(R.id.tvLoggingInUsing)
    val tvParentNote: TextView = root.requireViewById(R.id.tvParentNote)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivitySignupV2Binding(inflater.inflate(R.layout.activity_signup_v2, null, false))
    }
}
