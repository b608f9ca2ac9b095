package extensions

fun Boolean?.isTrue(): Boolean = this == true

fun Boolean?.isFalse(): Boolean = this == false

/** Ids start at 1; -1 stands for none. */
fun Int.isValidId(): Boolean = this > 0

fun Int.isInvalidId(): Boolean = !isValidId()
