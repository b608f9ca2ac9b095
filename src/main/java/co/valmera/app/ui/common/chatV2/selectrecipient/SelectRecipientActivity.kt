/*
 * onCreate attaches the presenter and loads the filters, which showFilters only stores. The filter
 * button opens the sheet with those filters and this activity's four selection maps. applyFilters
 * then copies the sheet's choices into those maps and updates the summary counts.
 */
package co.valmera.app.ui.common.chatV2.selectrecipient

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.data.model.chatV2.filters.RecipientFilters
import co.valmera.app.data.model.chatV2.filters.UserType
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.chat.chatwindow.FilterBottomSheet
import co.valmera.app.ui.common.chat.chatwindow.ShowAllFiltersMvpPresenter
import co.valmera.app.ui.common.chat.chatwindow.ShowAllFiltersView
import javax.inject.Inject

/** Picks a message's recipients by filters: the filter sheet opens here and hands its choices back. */
class SelectRecipientActivity : BaseActivity(), ShowAllFiltersView {
    @Inject
    lateinit var presenter: ShowAllFiltersMvpPresenter<ShowAllFiltersView>
    /**
     * Stays null until the load succeeds, and until then the filter button does nothing.
     */
    private var filters: RecipientFilters? = null
    val selectedRecipients = HashMap<Int, UserType>()
    val selectedBatches = HashMap<Int, UserType>()
    val selectedCourses = HashMap<Int, UserType>()
    val selectedAppDownloads = HashMap<Int, UserType>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_recipient)
        activityComponent.inject(this)
        presenter.attachView(this)
        findViewById<Button>(R.id.select_recipient_filter).setOnClickListener {
            val loaded = filters ?: return@setOnClickListener
            // The sheet gets the same map instances this activity keeps, not copies; null
            // recipient, batch and course lists become empty ones.
            FilterBottomSheet(
                loaded.recipients.orEmpty(), loaded.batches.orEmpty(), loaded.courses.orEmpty(), loaded.appDownloads,
                selectedRecipients, selectedBatches, selectedCourses, selectedAppDownloads
            ).show(supportFragmentManager, "filters")
        }
        presenter.loadFilters()
    }

    override fun showFilters(filters: RecipientFilters) {
        this.filters = filters
    }

    fun applyFilters(
        recipients: MutableList<UserType>, batches: MutableList<UserType>, courses: MutableList<UserType>,
        appDownloads: MutableList<UserType>, selectedRecipients: HashMap<Int, UserType>,
        selectedBatches: HashMap<Int, UserType>, selectedCourses: HashMap<Int, UserType>,
        selectedAppDownloads: HashMap<Int, UserType>
    ) {
        for ((mine, chosen) in listOf(this.selectedRecipients to selectedRecipients, this.selectedBatches to selectedBatches,
            this.selectedCourses to selectedCourses, this.selectedAppDownloads to selectedAppDownloads)) {
            // The sheet may hand back the very maps it was given, and clearing one of those first
            // would empty it before putAll. For that reason a map is cleared only when the
            // incoming one is a different instance.
            if (mine !== chosen) mine.clear()
            // Example: a new batches map holding ids 3 and 7 replaces whatever was picked before,
            // leaving exactly those two.
            mine.putAll(chosen)
        }
        // The counts come from the parameter maps, which match this activity's own maps by now.
        findViewById<TextView>(R.id.select_recipient_summary).text = getString(
            R.string.filter_summary, selectedRecipients.size, selectedBatches.size, selectedCourses.size, selectedAppDownloads.size
        )
    }
}
