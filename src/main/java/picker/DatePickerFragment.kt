/*
 * Holds a title, a start date, a minimum date and a listener, all set before showing, and builds a
 * platform DatePickerDialog from them in onCreateDialog. The setters only take effect if they run
 * before the dialog is created. setInitialDate and setDateSetListener only forward to setDate and
 * setOnDateSetListener.
 */
package picker

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/**
 * A date picker dialog: opens on the given date, refuses dates before the minimum, and hands the
 * picked year, month (0-based) and day to its listener.
 */
class DatePickerFragment : DialogFragment() {
    private var title: String? = null
    /**
     * Starts at the current date and time when setDate is never called.
     */
    private val date = Calendar.getInstance()
    private var minDate: Long? = null
    private var listener: ((Int, Int, Int) -> Unit)? = null

    fun setTitle(title: String) {
        this.title = title
    }

    fun setDate(year: Int, month: Int, day: Int) {
        // Month is 0-based, as Calendar expects: setDate(y, 0, 15) means the 15th of January.
        date.set(year, month, day)
    }

    fun setInitialDate(year: Int, month: Int, day: Int) = setDate(year, month, day)

    fun setMinDate(millis: Long) {
        minDate = millis
    }

    fun setOnDateSetListener(listener: (Int, Int, Int) -> Unit) {
        this.listener = listener
    }

    fun setDateSetListener(listener: (Int, Int, Int) -> Unit) = setOnDateSetListener(listener)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The listener is read when a date is picked, so a pick made with no listener set is
        // dropped.
        val dialog = DatePickerDialog(requireContext(), { _, year, month, day -> listener?.invoke(year, month, day) },
            date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DAY_OF_MONTH])
        minDate?.let { dialog.datePicker.minDate = it }
        title?.let { dialog.setTitle(it) }
        return dialog
    }

    companion object {
        const val TAG = "DatePickerFragment"
    }
}
