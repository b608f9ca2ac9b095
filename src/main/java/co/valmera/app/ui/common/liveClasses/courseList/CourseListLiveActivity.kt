/*
 * Lets the user choose courses for a live session and returns them as a parcelable list under
 * PARAM_COURSE_LIST. Courses arrive in pages from CourseListViewModel, and its LiveData results
 * feed the adapter. Scrolling to the bottom requests more. Typed search text waits 500 ms in
 * SearchQueryTask before it triggers a refreshed fetch. The courses preselected in the intent,
 * plus the entity id, form the id list that every fetch sends. On Proceed, the intent's selection
 * is merged with the adapter's check state to build the result.
 */
package co.valmera.app.ui.common.liveClasses.courseList

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.liveClasses.courseList.CourseListModel
import co.valmera.app.data.model.liveClasses.courseList.LiveCourseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.Status
import extensions.isFalse
import extensions.isInvalidId
import extensions.isTrue
import extensions.isValidId
import liveclasses.CourseListViewModel
import adapters.CourseListLiveAdapter
import network.Resource
import java.util.ArrayList
import java.util.Timer

class CourseListLiveActivity : BaseActivity(), CourseListLiveAdapter.Listener {

    internal lateinit var viewModel: CourseListViewModel
    private lateinit var courseListLiveAdapter: CourseListLiveAdapter
    /**
     * Stays -1 when the intent has no PARAM_ENTITY_ID, and is only put into the fetch ids when
     * isValidId accepts it.
     */
    private var entityId: Int = -1
    private var liveCourses: ArrayList<LiveCourseModel>? = null
    /** The ids every fetch sends: entityId first, then the preselected courses. */
    private val sortedCouresIdsArray = arrayListOf<Int>()
    /**
     * Fixed at 1 and passed unchanged to every fetch.
     */
    private val page: Int = 1
    /**
     * Replaced after each cancel, because a cancelled java.util.Timer cannot schedule new tasks.
     */
    internal var searchTimer = Timer()
    /**
     * Created on the main thread, so tasks posted to it run there; SearchQueryTask uses it to
     * leave the Timer thread.
     */
    internal val handler = Handler()

    companion object {
        const val PARAM_COURSE_LIST = "PARAM_COURSE_LIST"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_list_live)
        initViewModel()
        setupToolbar()

        entityId = intent.getIntExtra("PARAM_ENTITY_ID", -1)

        if (intent.hasExtra(PARAM_COURSE_LIST)) {
            liveCourses = intent.getParcelableArrayListExtra(PARAM_COURSE_LIST)
            // Proceed starts enabled only when the intent brought at least one course; otherwise
            // it waits for a check change.
            findViewById<Button>(R.id.btn_proceed).isEnabled = !liveCourses.isNullOrEmpty()
        }
        if (liveCourses == null)
            liveCourses = arrayListOf()
        setupSearch()
        // Must run after liveCourses is set and the view model exists, because it reads the
        // preselected ids and starts the first fetch.
        setupRecyclerView()
        observeViewModel()

        findViewById<Button>(R.id.btn_proceed).setOnClickListener { onProceedClicked(it) }
    }

    override fun onDestroy() {
        // A search still pending when the screen goes is dropped with it.
        searchTimer.cancel()
        super.onDestroy()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar_course_list)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(getString(R.string.go_live))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onNavigationClicked(it) }
    }

    private fun setupSearch() {
        val searchView = findViewById<SearchView>(R.id.search_view)
        val searchPlate = searchView.findViewById<View>(R.id.search_plate)
        searchPlate.setBackgroundColor(resources.getColor(R.color.white))


        findViewById<LinearLayout>(R.id.layout_search_container)
            .setOnClickListener { onSearchContainerClicked(it) }
        findViewById<LinearLayout>(R.id.layout_search)
            .setOnClickListener { onSearchLayoutClicked(it) }
        searchView.setOnSearchClickListener { onSearchIconClicked(it) }
        searchView.setOnQueryTextFocusChangeListener { v, hasFocus ->
            onSearchFocusChanged(v, hasFocus)
        }
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                // Cleared text resets the query and refreshes, but only once the search view has
                // been given a width.
                if (TextUtils.isEmpty(newText)) {
                    if (findViewById<SearchView>(R.id.search_view).width > 0) {
                        viewModel.setSearchQuery(null)
                        loadCourses(true)
                    }
                } else {
                    // Each keystroke cancels the pending task, so only text left unchanged for 500
                    // ms is searched. For example, typing "a" then "ab" quickly searches just
                    // "ab".
                    searchTimer.cancel()
                    searchTimer = Timer()
                    searchTimer.schedule(SearchQueryTask(this@CourseListLiveActivity, newText), 500)
                }
                return true
            }

            // Returning false leaves submit to the SearchView's default handling; searching is
            // driven by text changes only.
            override fun onQueryTextSubmit(query: String) = false
        })
    }

    private fun setupRecyclerView() {
        val rvCourseList = findViewById<RecyclerView>(R.id.rv_course_list)
        rvCourseList.layoutManager = LinearLayoutManager(this)
        rvCourseList.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )

        courseListLiveAdapter = CourseListLiveAdapter(arrayListOf(), this, entityId)
        rvCourseList.adapter = courseListLiveAdapter

        // Example: preselected ids [5, 9, 3] with entityId 9 become [9, 5, 3]. The entity id moves
        // to the front without a duplicate; with entityId -1 the list stays [5, 9, 3].
        val courseIdsArray = getSelectedCourseIds()
        if (entityId.isValidId()) {
            courseIdsArray.remove(entityId)
            sortedCouresIdsArray.add(entityId)
        }
        sortedCouresIdsArray.addAll(courseIdsArray)

        viewModel.fetchCourses(false, sortedCouresIdsArray, page)

        rvCourseList.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // canScrollVertically(1) being false means the list is at its bottom. The next
                // page is asked for only when scrolling has stopped, nothing is loading and the
                // view model reports more items, which avoids repeated requests.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!viewModel.isLoading()) {
                        if (viewModel.hasMoreItems()) {
                            loadCourses(false)
                        }
                    }
                }
            }
        })
    }

    /**
     * true comes from the search paths and false from the scroll listener; both send the same id
     * list and page.
     */
    internal fun loadCourses(isRefresh: Boolean) {
        viewModel.fetchCourses(isRefresh, sortedCouresIdsArray, page)
    }

    private fun observeViewModel() {
        viewModel.getCourseListLiveData().observe(this) {
            onCourseListStateChanged(it)
        }
    }

    internal fun onSearchIconClicked(view: View) {
        findViewById<TextView>(R.id.tv_search).visibility = View.GONE
    }

    internal fun onSearchLayoutClicked(view: View) {
        val searchView = findViewById<SearchView>(R.id.search_view)
        if (searchView.isIconified) {
            findViewById<TextView>(R.id.tv_search).visibility = View.GONE
            searchView.isIconified = false
        }
    }

    internal fun onSearchContainerClicked(view: View) {
        val searchView = findViewById<SearchView>(R.id.search_view)
        if (searchView.isIconified) {
            findViewById<TextView>(R.id.tv_search).visibility = View.GONE
            searchView.isIconified = false
        }
    }

    internal fun onNavigationClicked(view: View) {
        onBackPressed()
    }

    internal fun onSearchFocusChanged(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            val searchView = findViewById<SearchView>(R.id.search_view)
            // Falls back to the tv_search label only when focus leaves an empty field, so typed
            // text keeps the search open.
            if (searchView.query.toString().isEmpty()) {
                searchView.onActionViewCollapsed()
                findViewById<TextView>(R.id.tv_search).visibility = View.VISIBLE
            }
        }
    }

    /**
     * SUCCESS data is read as a Pair whose first item is the refresh flag and whose second item is
     * the CourseListModel.
     */
    internal fun onCourseListStateChanged(resource: Resource<*>) {
        when (resource.status) {
            Status.LOADING -> showLoading()
            Status.ERROR -> {
                hideLoading()
                onError(resource.error?.localizedMessage ?: getString(R.string.some_error_occurred))
            }
            Status.SUCCESS -> {
                hideLoading()
                onCoursesLoaded(
                    ((resource.data as Pair<*, *>?)?.first as Boolean?)!!,
                    (resource.data as Pair<*, *>).second as CourseListModel
                )
            }
            else -> {
            }
        }
    }

    private fun onCoursesLoaded(isRefresh: Boolean, model: CourseListModel) {
        // Clearing the loading flag is what lets the scroll listener request the next page.
        viewModel.setLoading(false)
        model.liveCourseListModel?.let { courseListLiveAdapter.addCourses(isRefresh, it) }
    }

    override fun onCourseCheckChanged(
        liveCourseModel: LiveCourseModel,
        position: Int,
        isChecked: Boolean
    ) {
        // Proceed is enabled on the first check change and never disabled here; an empty selection
        // is caught on click instead.
        val btnCreateCourse = findViewById<Button>(R.id.btn_proceed)
        if (!btnCreateCourse.isEnabled) {
            btnCreateCourse.isEnabled = true
        }
    }

    private fun onProceedClicked(view: View) {
        if (getSelectedCourses().isEmpty()) {
            Toast.makeText(this, getString(R.string.select_at_least_one_course_msg), Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent()
        intent.putParcelableArrayListExtra(PARAM_COURSE_LIST, getSelectedCourses())
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun initViewModel() {
        // Injection has to come first because it supplies the factory used on the next line.
        getActivityComponent()?.inject(this)
        viewModel = ViewModelProvider(this, factory)[CourseListViewModel::class.java]
    }

    private fun getSelectedCourseIds(): ArrayList<Int> {
        val selectedCourseIds = arrayListOf<Int>()
        liveCourses?.forEach {
            if (it.isSelected.isTrue()) {
                // Only selected courses with an id count; the ids feed the fetch order built in
                // setupRecyclerView.
                it.courseId?.let { courseId -> selectedCourseIds.add(courseId.toInt()) }
            }
        }
        return selectedCourseIds
    }

    // Merges the initially selected courses with the selection changes made in the adapter
    private fun getSelectedCourses(): ArrayList<LiveCourseModel> {
        // Keyed by course id in insertion order, so each course appears once. Example: the intent
        // selected 4 and 7, and the adapter holds 7 unchecked and 2 checked. Course 7 is removed
        // and 2 is added, giving [4, 2].
        val selectedCourses = linkedMapOf<Int, LiveCourseModel>()
        liveCourses?.forEach {
            if (it.isSelected.isTrue()) {
                it.courseId?.let { courseId -> selectedCourses[courseId.toInt()] = it }
            }
        }
        courseListLiveAdapter.getCourseList().forEach {
            // Courses without an id map to -1 and are skipped.
            val courseId = it.courseId ?: -1
            if (courseId.isInvalidId())
                return@forEach

            if (!selectedCourses.containsKey(courseId) && it.isSelected.isTrue()) {
                selectedCourses[courseId] = it
            } else if (selectedCourses.containsKey(courseId) && it.isSelected.isFalse()) {
                selectedCourses.remove(courseId)
            }
        }
        return arrayListOf<LiveCourseModel>().apply { addAll(selectedCourses.values) }
    }

}
