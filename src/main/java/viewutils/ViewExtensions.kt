package viewutils

import android.view.View

/** VISIBLE when true, GONE when false. */
fun Boolean.toVisibility(): Int = if (this) View.VISIBLE else View.GONE
