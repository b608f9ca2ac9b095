/*
 * Null-aware checks on strings, flags and ids, a visibility value from a Boolean, and email and
 * mobile validation.
 */
package extensions

import android.util.Patterns
import android.view.View
import co.valmera.app.utils.AppConstants

/**
 * Blank text counts as empty, so "  " gives false.
 */
fun String?.hasText(): Boolean = !this.isNullOrBlank()

/**
 * A null value is never greater, so null isGreaterThan 0 is false.
 */
infix fun Int?.isGreaterThan(other: Int): Boolean = this != null && this > other

fun Any?.isNotNull(): Boolean = this != null

/** The server's 1/0 flags: on when 1. */
fun Int?.isOne(): Boolean = this == 1

fun Boolean?.isTrue(): Boolean = this == true

fun Boolean?.isFalse(): Boolean = this == false

/** Ids start at 1; -1 stands for none. */
fun Int.isValidId(): Boolean = this > 0

fun Int.isInvalidId(): Boolean = !isValidId()

/**
 * Uses GONE rather than INVISIBLE, so a hidden view takes no space.
 */
fun Boolean.toVisibility(): Int = if (this) View.VISIBLE else View.GONE

/**
 * Only null and "" fail, so "  " passes, unlike with hasText.
 */
fun isNotNullOrEmpty(value: String?): Boolean = !value.isNullOrEmpty()

/** A user who signed up owns the contact details: they are no longer edited for him. */
fun isEditable(signedUpType: Int): Boolean = signedUpType != AppConstants.TriState.YES.value

/**
 * Only YES disables; every other value, including an unknown one, leaves the details editable.
 */
fun isDisabled(signedUpType: Int): Boolean = !isEditable(signedUpType)

/**
 * Patterns.EMAIL_ADDRESS must match the whole string.
 */
fun String.isValidEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()

/** The org's mobile pattern decides; without one any phone number passes. */
fun String.isValidMobile(pattern: Regex?): Boolean = pattern?.matches(this) ?: Patterns.PHONE.matcher(this).matches()
