/*
 * Shows the given countries, header rows included, in a single-choice list with the current
 * country checked, and reports a tapped country to the listener before closing. The content view
 * is built only in initView, so a caller must call it before show.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.widget.ArrayAdapter
import android.widget.ListView
import co.valmera.app.data.model.signups.CountryResponse

/** Lists the countries under their letter headers; a tap on a country hands it to the listener. */
class CountryPickerDialog(
    context: Context,
    private val selected: CountryResponse,
    private val countries: ArrayList<CountryResponse>,
    private val listener: CountrySelectionListener
) : Dialog(context) {

    interface CountrySelectionListener {
        fun onCountrySelected(countryResponse: CountryResponse)
    }

    fun initView() {
        // Headers show their name alone and countries show name and ISO code. The rows keep the
        // order of countries, so one position indexes both lists.
        val rows = countries.map { if (it.isHeader) it.countryname else "${it.countryname} (${it.countryISO})" }
        val list = ListView(context)
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, rows)
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        // Matching is by courtryCode and skips headers, so the first non-header row with the
        // selected code is checked.
        list.setItemChecked(countries.indexOfFirst { !it.isHeader && it.courtryCode == selected.courtryCode }, true)
        list.setOnItemClickListener { _, _, position, _ ->
            if (!countries[position].isHeader) {
                listener.onCountrySelected(countries[position])
                dismiss()
            }
        }
        setContentView(list)
    }
}
