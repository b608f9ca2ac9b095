/*
 * A bottom sheet where the user picks recipient, batch, course and app-download filters and then
 * hands them all to SelectRecipientActivity. The constructor copies the item lists and holds on to
 * the caller's selection maps. The three user adapters report checkbox changes through
 * onFilterChanged, and the download adapter reports through onAppDownloadSelectionChanged; both
 * keep the selection maps and the count labels current. The first two download items drive
 * updateSelectionState, which dims sections and flips the flags that each adapter reads through
 * isSelectable. "View all" opens ShowAllFiltersActivity, its result comes back in
 * onActivityResult, and Apply passes the lists and maps to the host activity.
 */
package co.valmera.app.ui.common.chat.chatwindow

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import co.valmera.app.R
import co.valmera.app.data.model.chatV2.filters.AppDownloads
import co.valmera.app.data.model.chatV2.filters.UserType
import co.valmera.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import utils.toVisibility

/**
 * Takes the candidate lists and the current selections, keyed by item id, and implements both
 * adapter callback interfaces. The adapters call back into it for every checkbox change.
 */
class FilterBottomSheet(
    recipientsList: List<UserType>,
    batchesList: List<UserType>,
    coursesList: List<UserType>,
    downloads: AppDownloads?,
    recipientsHash: HashMap<Int, UserType>,
    batchesHash: HashMap<Int, UserType>,
    coursesHash: HashMap<Int, UserType>,
    appDownloadsHash: HashMap<Int, UserType>
) :
    BottomSheetDialogFragment(),
    UserFilterAdapter.OnFilterChangeListener, AppDownloadsAdapter.AppDownloadSelectionListener {
    lateinit var closeIcon: ImageView
    lateinit var clearFiltersText: TextView
    lateinit var batchesSelectedText: TextView
    lateinit var coursesSelectedText: TextView
    lateinit var viewAllBatchesText: TextView
    lateinit var viewAllCoursesText: TextView
    var recipientsRecyclerView: RecyclerView? = null
    var batchesRecyclerView: RecyclerView? = null
    var coursesRecyclerView: RecyclerView? = null
    var appDownloadsRecyclerView: RecyclerView? = null
    lateinit var applyButton: Button
    lateinit var recipientsLayout: LinearLayout
    lateinit var batchesLayout: LinearLayout
    lateinit var coursesLayout: LinearLayout
    lateinit var appDownloadsLayout: LinearLayout
    lateinit var appDownloadsFilterText: TextView
    /**
     * Mirrors whether download item 0 (and, below, item 1) is selected. Only these two positions
     * take part in locking the batches, courses and recipients sections.
     */
    private var firstAppDownloadChecked: Boolean = false
    private var secondAppDownloadChecked: Boolean = false
    var sectionName: String? = null
    private var dialog: Dialog? = null
    var recipientsAdapter: UserFilterAdapter? = null
    var batchesAdapter: UserFilterAdapter? = null
    var coursesAdapter: UserFilterAdapter? = null
    var appDownloadsAdapter: AppDownloadsAdapter? = null
    private val viewCache = mutableMapOf<Int, View>()

    private val recipients: MutableList<UserType> = mutableListOf()
    private val batches: MutableList<UserType> = mutableListOf()
    private val courses: MutableList<UserType> = mutableListOf()
    private val appDownloads: MutableList<UserType> = mutableListOf()
    /**
     * These are the same map instances the caller passed in, so clear() and puts here change the
     * caller's maps too. This holds until onActivityResult swaps in a returned map.
     */
    private var selectedRecipients: HashMap<Int, UserType> = hashMapOf()
    private var selectedBatches: HashMap<Int, UserType> = hashMapOf()
    private var selectedAppDownloads: HashMap<Int, UserType> = hashMapOf()
    private var selectedCourses: HashMap<Int, UserType> = hashMapOf()
    private val fullAlpha = 1f
    private val dimmedAlpha = 0.4f
    /**
     * Read by the adapters' isSelectable callbacks; the alpha on each layout is only the visual
     * side of the same state.
     */
    private var recipientsEnabled = true
    private var batchesEnabled = true
    private var coursesEnabled = true
    /**
     * Reported to the download adapter through isApplyEnabled. It is false while downloads exist
     * and at least one recipient is selected.
     */
    private var applyEnabled = true
    private var hasAppDownloads= false

    init {
        recipients.addAll(recipientsList)
        batches.addAll(batchesList)
        courses.addAll(coursesList)
        selectedRecipients = recipientsHash
        selectedBatches = batchesHash
        selectedCourses = coursesHash
        appDownloads.addAll(downloads?.appDownloadsList?: emptyList())
        sectionName = downloads?.sectionName
        selectedAppDownloads = appDownloadsHash
        // Example: one download with id 7 and appDownloadsHash containing 7 gives first = true and
        // second = false, because size > 1 fails.
        firstAppDownloadChecked = appDownloads.size > 0 && selectedAppDownloads.containsKey(appDownloads[0].id)
        secondAppDownloadChecked = appDownloads.size > 1 && selectedAppDownloads.containsKey(appDownloads[1].id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Sets the enabled flag and the alpha of all three sections together, so a section's look and
     * its selectability stay in step.
     */
    fun setFilterAlphas(enabled: Boolean) {
        val alpha = if (enabled) fullAlpha else dimmedAlpha
        batchesEnabled = enabled
        recipientsEnabled = enabled
        coursesEnabled = enabled
        batchesLayout.alpha = alpha
        coursesLayout.alpha = alpha
        recipientsLayout.alpha = alpha
    }

    /**
     * Starts by re-enabling everything, so each call depends only on the two flags. Both true: all
     * three sections are disabled and batches and courses are cleared. Only firstChecked: batches
     * and recipients are disabled and batches cleared. Only secondChecked: courses and recipients
     * are disabled and courses cleared. Recipient selections are never cleared here.
     */
    fun updateSelectionState(
        firstChecked: Boolean,
        secondChecked: Boolean
    ) {
        setFilterAlphas(true)
        if(firstChecked) {
            if(secondChecked) {
                setFilterAlphas(false)
                selectedBatches.clear()
                // Hands the emptied map back to the adapter so its checkboxes reflect the cleared
                // state.
                batchesAdapter?.selectedUsers = selectedBatches
                selectedCourses.clear()
                coursesAdapter?.selectedUsers = selectedCourses
            } else {
                batchesLayout.alpha = dimmedAlpha
                recipientsLayout.alpha = dimmedAlpha
                selectedBatches.clear()
                batchesAdapter?.selectedUsers = selectedBatches
                batchesEnabled = false
                recipientsEnabled = false
            }
        } else {
            if (secondChecked) {
                coursesLayout.alpha = dimmedAlpha
                recipientsLayout.alpha = dimmedAlpha
                selectedCourses.clear()
                coursesAdapter?.selectedUsers = selectedCourses
                recipientsEnabled = false
                coursesEnabled = false
            }
        }
        // Refreshed after any clearing above, so the labels show zero when a section was just
        // locked.
        batchesSelectedText.text = getString(R.string.batches_selected, selectedBatches.size)
        coursesSelectedText.text = getString(R.string.courses_selected, selectedCourses.size)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Views are bound here, and every lateinit field must be set before updateSelectionState
        // or bindClickListeners touch them.
        val view = inflater.inflate(R.layout.layout_filter_bottom_sheet, container, false)
        // Kept for the close button, Apply and the show listener, which all act on this dialog.
        dialog = getDialog()
        closeIcon = view.findViewById(R.id.close)
        clearFiltersText = view.findViewById(R.id.clear_filters)
        batchesSelectedText = view.findViewById(R.id.batches_selected)
        coursesSelectedText = view.findViewById(R.id.courses_selected)
        viewAllBatchesText = view.findViewById(R.id.view_all_batches)
        viewAllCoursesText = view.findViewById(R.id.view_all_courses)
        recipientsRecyclerView = view.findViewById(R.id.recipients_recyclerview)
        batchesRecyclerView = view.findViewById(R.id.batches_recyclerview)
        coursesRecyclerView = view.findViewById(R.id.courses_recyclerview)
        applyButton = view.findViewById(R.id.apply_button)
        recipientsLayout = view.findViewById(R.id.recipients_layout)
        batchesLayout = view.findViewById(R.id.batches_layout)
        coursesLayout = view.findViewById(R.id.courses_layout)
        appDownloadsLayout = view.findViewById(R.id.ll_appdownloads_filter)
        appDownloadsFilterText = view.findViewById(R.id.tv_appdownloads_filter)
        appDownloadsRecyclerView = view.findViewById(R.id.appdownloads_recyclerview)

        // Empty batch, course and download lists hide their sections; the recipients section is
        // always shown.
        appDownloadsLayout.visibility = (appDownloads.isNotEmpty()).toVisibility()
        // Must be set before setupRecyclerViews, which builds the download grid only when this
        // flag is true.
        hasAppDownloads = appDownloads.isNotEmpty()
        coursesLayout.visibility = (courses.isNotEmpty()).toVisibility()
        batchesLayout.visibility = (batches.isNotEmpty()).toVisibility()
        setupRecyclerViews()
        bindClickListeners()
        // Restores the download lock when the sheet opens with recipients already selected.
        if ((hasAppDownloads && selectedRecipients.isNotEmpty())) {
            applyEnabled = false
            appDownloadsLayout.alpha = dimmedAlpha
        }
        // Reapplies the locking from the initial download state now that the layouts exist.
        updateSelectionState(
            firstAppDownloadChecked,
            secondAppDownloadChecked
        )
        // Once shown, the sheet is forced to the expanded state by looking up Material's internal
        // bottom-sheet container.
        dialog?.setOnShowListener { d ->
            val dialog = d as BottomSheetDialog
            val sheetInternal = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            if (sheetInternal != null) {
                val behavior = BottomSheetBehavior.from(sheetInternal)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return view
    }

    /**
     * Each adapter gets a filter type code (0 recipients, 1 batches, 2 courses) that
     * onFilterChanged switches on. Each also gets a callback that reads the matching enabled flag.
     * If activity is null, the adapter stays null and later ?. calls do nothing.
     */
    fun setupRecyclerViews() {

        recipientsRecyclerView?.layoutManager = LinearLayoutManager(activity)
        recipientsAdapter = activity?.let { UserFilterAdapter(it, recipients, 0, true, this,
            object : UserFilterAdapter.CheckBoxClickedListener {
                override fun isSelectable(): Boolean {
                    return recipientsEnabled
                }
            }
        )}
        // The adapter is given the live selection map, so its checks and this sheet's state share
        // one map.
        recipientsAdapter?.selectedUsers = selectedRecipients
        recipientsRecyclerView?.adapter = recipientsAdapter
        batchesRecyclerView?.layoutManager = LinearLayoutManager(activity)
        activity?.let { batchesAdapter = UserFilterAdapter(it, batches, 1, false, this,
            object : UserFilterAdapter.CheckBoxClickedListener {
                override fun isSelectable(): Boolean {
                    return batchesEnabled
                }
            }
        )}
        batchesAdapter?.selectedUsers = selectedBatches
        batchesRecyclerView?.adapter = batchesAdapter
        coursesRecyclerView?.layoutManager = LinearLayoutManager(activity)
        activity?.let {
            coursesAdapter = UserFilterAdapter(
                it, courses, 2, false, this,
                object : UserFilterAdapter.CheckBoxClickedListener {
                    override fun isSelectable(): Boolean {
                        return coursesEnabled
                    }
                }
            )
        }
        coursesAdapter?.selectedUsers = selectedCourses
        coursesRecyclerView?.adapter = coursesAdapter

        if (hasAppDownloads) {
            // With HORIZONTAL orientation the span count is the number of rows: three downloads
            // lay out in 2 rows, and a single download in 1.
            val spanCount = if (appDownloads.size > 1)
                2
            else 1
            val appDownloadsLayoutManager =
                StaggeredGridLayoutManager(
                    spanCount,
                    StaggeredGridLayoutManager.HORIZONTAL
                )
            appDownloadsRecyclerView?.layoutManager = appDownloadsLayoutManager
            appDownloadsAdapter = activity?.let {
                AppDownloadsAdapter(
                    it,
                    appDownloads,
                    this
                )
            }
            appDownloadsRecyclerView?.adapter = appDownloadsAdapter
            // The section title comes from the AppDownloads object passed to the constructor.
            appDownloadsFilterText.text = sectionName
        }
        batchesSelectedText.text = getString(R.string.batches_selected, selectedBatches.size)
        coursesSelectedText.text = getString(R.string.courses_selected, selectedCourses.size)
    }

    /**
     * position indexes into the same list instance the adapter was built with, so the two stay
     * aligned until onActivityResult reorders a list.
     */
    override fun onFilterChanged(position: Int, filterType: Int, isChecked: Boolean) {
        when (filterType) {
            0 -> {
                // Checking a recipient when downloads exist locks the download section. Unchecking
                // the last recipient unlocks it again: with recipients {3}, unchecking 3 leaves
                // the map empty, which sets applyEnabled to true and restores full alpha.
                if (isChecked) {

                    if (hasAppDownloads) {
                        applyEnabled = false
                        appDownloadsLayout.alpha = dimmedAlpha
                    }
                    selectedRecipients[recipients[position].id] = recipients[position]
                } else {
                    selectedRecipients.remove(recipients[position].id)
                    if (hasAppDownloads) {
                        applyEnabled = selectedRecipients.isEmpty()
                        if (selectedRecipients.isEmpty())
                            appDownloadsLayout.alpha = fullAlpha
                    }
                }
            }

            1 -> {
                if (isChecked) {
                    // Keyed by id, so checking the same item twice leaves a single entry.
                    selectedBatches[batches[position].id] = batches[position]
                } else {
                    selectedBatches.remove(batches[position].id)
                }
                batchesSelectedText.text =
                    getString(R.string.batches_selected, selectedBatches.size)
            }

            2 -> {
                if (isChecked) {
                    selectedCourses[courses[position].id] = courses[position]
                } else {
                    selectedCourses.remove(courses[position].id)
                }
                coursesSelectedText.text =
                    getString(R.string.courses_selected, selectedCourses.size)

            }
        }
    }


    /**
     * Updates the map for any position, but only positions 0 and 1 change the flags that feed
     * updateSelectionState.
     */
    override fun onAppDownloadSelectionChanged(position: Int, checked: Boolean) {
        if (checked) {
            selectedAppDownloads[appDownloads[position].id] = appDownloads[position]
            when (position) {
                0 -> {
                    firstAppDownloadChecked = true

                }
                1 -> {
                    secondAppDownloadChecked = true
                }
            }
        } else {

            when (position) {
                0 -> {
                    firstAppDownloadChecked = false

                }
                1 -> {
                    secondAppDownloadChecked = false
                }
            }

            // Removed after the flags are updated; the order does not matter, because
            // updateSelectionState reads only the flags.
            selectedAppDownloads.remove(appDownloads[position].id)
        }
        updateSelectionState(
            firstAppDownloadChecked,
            secondAppDownloadChecked
        )
    }
    /**
     * Returns the live map, not a copy, so the download adapter sees every change made here.
     */
    override fun getSelectedAppDownloads(): HashMap<Int, UserType> {
        return selectedAppDownloads
    }

    fun clearViewCache() {
        viewCache.clear()
    }


    override fun isApplyEnabled(): Boolean {
        return applyEnabled
    }


    /**
     * Wires the close, view-all, clear and apply actions. It must run after onCreateView has bound
     * the views.
     */
    fun bindClickListeners() {
        closeIcon.setOnClickListener {
            dialog?.dismiss()
        }

        viewAllBatchesText.setOnClickListener {
            // The full list opens only while the section is selectable, which the adapter's
            // callback decides from batchesEnabled.
            if (batchesAdapter?.checkBoxClickedListener?.isSelectable() == true)
                Intent(activity, ShowAllFiltersActivity::class.java).apply {
                    putExtra("EXTRA_TYPE", 1)
                    // The selection map goes as a Serializable extra. Request codes 200 and 201
                    // are matched again in onActivityResult.
                    putExtra("SELECTED_IDS", selectedBatches)
                    startActivityForResult(
                        this, 200
                    )
                }
        }

        viewAllCoursesText.setOnClickListener {
            if (coursesAdapter?.checkBoxClickedListener?.isSelectable() == true)
                Intent(activity, ShowAllFiltersActivity::class.java).apply {
                    putExtra("EXTRA_TYPE", 2)
                    putExtra("SELECTED_IDS", selectedCourses)
                    startActivityForResult(this, 201)
                }
        }

        // Clears every section. The download lock and the section locks are reset only when
        // downloads exist, since otherwise they were never set.
        clearFiltersText.setOnClickListener {
            selectedRecipients.clear()
            recipientsAdapter?.selectedUsers = selectedRecipients
            selectedBatches.clear()
            batchesAdapter?.selectedUsers = selectedBatches
            selectedCourses.clear()
            coursesAdapter?.selectedUsers = selectedCourses
            if (hasAppDownloads){
                firstAppDownloadChecked = false
                secondAppDownloadChecked = false
                applyEnabled = true
                appDownloadsLayout.alpha = fullAlpha
                selectedAppDownloads.clear()
                // The download adapter reads selections from getSelectedAppDownloads, so a redraw
                // is needed to uncheck its items.
                appDownloadsAdapter?.notifyDataSetChanged()
                // With both flags false, this re-enables and brightens all three sections.
                updateSelectionState(firstAppDownloadChecked, secondAppDownloadChecked)
            }
            batchesSelectedText.text = getString(R.string.batches_selected, selectedBatches.size)
            coursesSelectedText.text = getString(R.string.courses_selected, selectedCourses.size)
        }

        // Passes the lists, possibly reordered by onActivityResult, together with the four
        // selection maps, then closes the sheet.
        applyButton.setOnClickListener {
            (activity as SelectRecipientActivity?)?.applyFilters(
                recipients,
                batches,
                courses,
                appDownloads,
                selectedRecipients,
                selectedBatches,
                selectedCourses,
                selectedAppDownloads,
            )
            dialog?.dismiss()

        }
    }

    /**
     * Request code 200 handles batches and 201 handles courses; any other code or a non-OK result
     * leaves the state unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                data?.getSerializableExtra("SELECTED_IDS")?.let {
                    // Replaces the field with the returned map, so later edits no longer reach the
                    // map the caller passed in.
                    selectedBatches = it as HashMap<Int, UserType>
                }
                batchesSelectedText.text = getString(R.string.batches_selected, selectedBatches.size)
                if (selectedBatches.size > 0) {
                    for (id in selectedBatches.keys) {
                        // move every selected batch to the top of the list
                        val matching = batches.filter { it.id == id }
                        // Matches by id and then reinserts the returned object at index 0.
                        // Example: with returned ids {5, 9}, both items end up at the top, in the
                        // map's iteration order.
                        batches.removeAll(matching.toSet())
                        selectedBatches[id]?.let { batches.add(0, it) }
                    }
                }
                // Gives the adapter the new map so the checks match the returned selection.
                batchesAdapter?.selectedUsers = selectedBatches
            }
        } else if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            data?.getSerializableExtra("SELECTED_IDS")?.let {
                selectedCourses = it as HashMap<Int, UserType>
            }
            coursesSelectedText.text = getString(R.string.courses_selected, selectedCourses.size)
            if (selectedCourses.size > 0) {
                for (id in selectedCourses.keys) {
                    // Matches courses by equality rather than by id and appends them at the end of
                    // the list, unlike batches, which move to the top.
                    if (courses.contains(selectedCourses[id])) {
                        courses.remove(selectedCourses[id])
                    }
                    selectedCourses[id]?.let { courses.add(it) }
                }
            }
            coursesAdapter?.selectedUsers = selectedCourses
        }
    }

    /**
     * Clears the cache along with the view hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
