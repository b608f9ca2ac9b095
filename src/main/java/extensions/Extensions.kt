package extensions

import android.view.View

fun String?.hasText(): Boolean = !this.isNullOrBlank()

infix fun Int?.isGreaterThan(other: Int): Boolean = this != null && this > other

fun Any?.isNotNull(): Boolean = this != null

/** The server's 1/0 flags: on when 1. */
fun Int?.isOne(): Boolean = this == 1

fun Boolean.toVisibility(): Int = if (this) View.VISIBLE else View.GONE
