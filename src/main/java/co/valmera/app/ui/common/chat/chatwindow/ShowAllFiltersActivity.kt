/*
 * Lets the user tick batches or courses from the full filter list on one screen. onCreate attaches
 * the presenter, copies the ticked map from the intent and asks for the filters. Once they load,
 * showFilters builds the list for the chosen group and hands the adapter that same map. The Done
 * button returns whatever that map holds when it is tapped, or the map as received if the filters
 * have not loaded yet.
 */
package co.valmera.app.ui.common.chat.chatwindow

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.chatV2.filters.RecipientFilters
import co.valmera.app.data.model.chatV2.filters.UserType
import co.valmera.app.ui.base.BaseActivity

/**
 * Every batch (EXTRA_TYPE 1) or course (2) to pick from, with SELECTED_IDS ticked; Done returns
 * the picks under SELECTED_IDS.
 */
class ShowAllFiltersActivity : BaseActivity(), ShowAllFiltersView {
    lateinit var presenter: ShowAllFiltersMvpPresenter<ShowAllFiltersView>
    private var selected = HashMap<Int, UserType>()

    /**
     * Covers both unchecked casts below: the presenter taken from the component and the ticked map
     * read from the intent.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_all_filters)
        ShowAllFiltersActivityMembersInjector {
            activityComponent.get(ShowAllFiltersMvpPresenter::class.java) as ShowAllFiltersMvpPresenter<ShowAllFiltersView>
        }.injectMembers(this)
        // Attaching must come before loadFilters, because its first step calls showLoading on the
        // view.
        presenter.attachView(this)
        (intent.getSerializableExtra("SELECTED_IDS") as? HashMap<Int, UserType>)?.let { selected = HashMap(it) }
        findViewById<Button>(R.id.all_filters_done).setOnClickListener {
            setResult(RESULT_OK, Intent().putExtra("SELECTED_IDS", selected))
            finish()
        }
        presenter.loadFilters()
    }

    override fun showFilters(filters: RecipientFilters) {
        val type = intent.getIntExtra("EXTRA_TYPE", 1)
        // Only 1 selects batches; any other value, 2 included, shows courses, and a null list
        // shows no rows.
        val items = (if (type == 1) filters.batches else filters.courses).orEmpty()
        val adapter = UserFilterAdapter(this, items, type, true, object : UserFilterAdapter.OnFilterChangeListener {
            override fun onFilterChanged(position: Int, groupType: Int, state: Boolean) = Unit
        }, object : UserFilterAdapter.CheckBoxClickedListener {
            override fun isSelectable() = true
        })
        adapter.selectedUsers = selected
        findViewById<RecyclerView>(R.id.all_filters_recyclerview).apply {
            layoutManager = LinearLayoutManager(this@ShowAllFiltersActivity)
            this.adapter = adapter
        }
    }
}
