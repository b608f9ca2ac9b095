/*
 * Extension properties on any Activity that look up the name, number and email fields by id on
 * every access.
 */
package kotlinx.android.synthetic.main.activity_add_edit_parent

import android.app.Activity
import androidx.appcompat.widget.AppCompatEditText
import co.valmera.app.R

val Activity.etName: AppCompatEditText get() = findViewById(R.id.etName)
val Activity.etNumber: AppCompatEditText get() = findViewById(R.id.etNumber)
val Activity.etEmail: AppCompatEditText get() = findViewById(R.id.etEmail)
