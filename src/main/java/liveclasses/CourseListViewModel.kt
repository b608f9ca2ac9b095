/*
 * Fetches pages of courses for the given course ids through DataManager on the io scheduler. It
 * posts LOADING, then SUCCESS or ERROR, to one LiveData on the ui scheduler. It remembers the last
 * page loaded and whether the server reported more, for the screen to read before asking again.
 * The loading flag is set here and can also be changed through setLoading. onCleared disposes of
 * all requests.
 */
package liveclasses

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.network.retrofit.RetrofitException
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import rx.SchedulerProvider
import network.Resource
import javax.inject.Inject

/**
 * The pages of courses for CourseListLiveActivity, filtered by the search query. Its SUCCESS data is
 * the pair of the refresh flag and the page's CourseListModel.
 */
class CourseListViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {

    private val courseList = MutableLiveData<Resource<*>>()
    private var searchQuery: String? = null
    private var loading = false
    private var hasMore = true
    private var lastPage = 0

    fun getCourseListLiveData(): LiveData<Resource<*>> = courseList

    fun setSearchQuery(query: String?) {
        searchQuery = query
    }

    fun isLoading() = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun hasMoreItems() = hasMore

    /**
     * page is where a list starts: a refresh, or the first load, asks for it; any later load asks
     * for the page after the last one loaded.
     */
    fun fetchCourses(isRefresh: Boolean, courseIds: ArrayList<Int>, page: Int) {
        // Example: after pages 1 and 2 have loaded, lastPage is 2, so a non-refresh call asks for
        // page 3 whatever page it passes. A refresh with page 1 starts again at 1.
        val next = if (isRefresh || lastPage == 0) page else lastPage + 1
        loading = true
        courseList.value = Resource.loading<Any>()
        compositeDisposable.add(dataManager.getLiveClassCourses(dataManager.accessToken, courseIds.joinToString(","), next, searchQuery)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                lastPage = next
                // A null hasMore counts as no more pages.
                hasMore = it.hasMore == true
                courseList.value = Resource.success(Pair(isRefresh, it))
            }, {
                loading = false
                // When the server sent a message, it becomes the Throwable's message and the
                // original error becomes its cause, so Resource.error carries the server's text.
                // Other errors pass through unchanged.
                courseList.value = Resource.error<Any>((it as? RetrofitException)?.errorMessage?.let { m -> Throwable(m, it) } ?: it)
            }))
    }

    override fun onCleared() {
        compositeDisposable.dispose()
    }
}
