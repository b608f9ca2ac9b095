/*
 * Maps a Boolean to a View visibility: VISIBLE when true, GONE when false.
 */
package utils

import android.view.View

fun Boolean.toVisibility(): Int = if (this) View.VISIBLE else View.GONE
