/*
 * Activity extension properties for the faculty permission screen: its RecyclerView, toolbar and
 * text. Each is found by id on every access rather than held.
 */
package kotlinx.android.synthetic.main.activity_store_faculty_permission

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R

val Activity.rv_faculty_permission: RecyclerView get() = findViewById(R.id.rv_faculty_permission)
val Activity.toolbar_faculty_permission: Toolbar get() = findViewById(R.id.toolbar_faculty_permission)
val Activity.tv_faculty_permission_text: TextView get() = findViewById(R.id.tv_faculty_permission_text)
