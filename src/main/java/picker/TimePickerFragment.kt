/*
 * Holds an hour, a minute, a clock format and a listener, all set before showing, and builds a
 * platform TimePickerDialog from them in onCreateDialog. setInitialTime and setTimeSetListener
 * only forward to setTime and setOnTimeSetListener.
 */
package picker

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * A time picker dialog: opens on the given time and hands the picked hour (0-23) and minute to
 * its listener.
 */
class TimePickerFragment : DialogFragment() {
    /**
     * Without setTime, the dialog opens at 00:00 in 12-hour form.
     */
    private var hour = 0
    private var minute = 0
    private var is24Hour = false
    private var listener: ((Int, Int) -> Unit)? = null

    fun setTime(hour: Int, minute: Int, is24Hour: Boolean) {
        this.hour = hour
        this.minute = minute
        this.is24Hour = is24Hour
    }

    fun setInitialTime(hour: Int, minute: Int, is24Hour: Boolean) = setTime(hour, minute, is24Hour)

    fun setOnTimeSetListener(listener: (Int, Int) -> Unit) {
        this.listener = listener
    }

    fun setTimeSetListener(listener: (Int, Int) -> Unit) = setOnTimeSetListener(listener)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        TimePickerDialog(requireContext(), { _, hourOfDay, minute -> listener?.invoke(hourOfDay, minute) },
            hour, minute, is24Hour)

    companion object {
        const val TAG = "TimePickerFragment"
    }
}
