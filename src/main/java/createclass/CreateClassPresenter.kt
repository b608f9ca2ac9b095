/*
 * Drives the create-class screen. loadBatch fetches the batch, its subjects and the faculty list
 * together and keeps the lists, preselecting the batch's own subject when it has one.
 * setBatchDetails stores the batch code and preselects the owner as faculty. The selected subject
 * and faculty, with either the weekly days or the one-time timing, form the JSON body that
 * saveBatchTiming sends.
 */
package createclass

import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.days.DayV2
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.ViewUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3
import rx.SchedulerProvider
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

/**
 * Create class: loads the batch with the subjects and faculties to choose from, keeps the choices
 * and the one-time class's times ("hh:mm aa"), and saves the class on the batch.
 */
class CreateClassPresenter<V : CreateClassView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {
    var subjects = ArrayList<NameId>()
    var faculties = ArrayList<NameId>()
    var selectedSubject: NameId? = null
    var selectedFaculty: NameId? = null
    var startTime: String? = null
    var endTime: String? = null
    private var batchCode: String? = null

    /**
     * Each read rewrites the flags on the stored items, so the list returned is the subjects list
     * itself, not a copy.
     */
    val selectableSubjects: ArrayList<NameId> get() = marked(subjects, selectedSubject)
    val selectableFaculties: ArrayList<NameId> get() = marked(faculties, selectedFaculty)
    val user: UserBaseModel get() = getUserModel()
    val tutor: UserBaseModel get() = getUserModel()

    fun loadBatch(batchId: Int) {
        val token = getDataManager().accessToken
        mvpView.showLoading()
        // The three requests share one token, and zip waits for all of them; if any one fails, the
        // whole load fails and onFetchFailed runs.
        getCompositeDisposable().add(
            Observable.zip(getDataManager().getBatchDetails(token, batchId), getDataManager().getBatchSubjects(token, batchId),
                getDataManager().getFaculties(token), Function3 { batch, subjects, faculties -> Triple(batch, subjects, faculties) })
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({ (batch, subjects, faculties) ->
                    mvpView.hideLoading()
                    // A null list from the server becomes an empty one, so the selectable getters
                    // never see null.
                    this.subjects = subjects.data ?: ArrayList()
                    this.faculties = faculties.data ?: ArrayList()
                    // Only a batch that has a subject preselects it; otherwise the earlier choice
                    // stays.
                    batch.data?.batch?.subject?.let {
                        selectedSubject = it
                        mvpView.setSubjectName()
                    }
                    mvpView.onFetchComplete()
                }, {
                    mvpView.hideLoading()
                    mvpView.onFetchFailed()
                    handleError(it as? RetrofitException, null, null)
                })
        )
    }

    /** The batch's owner teaches its classes unless another faculty is chosen. */
    fun setBatchDetails(batchCode: String?, ownerUid: Int, ownerName: String) {
        this.batchCode = batchCode
        // -1 means no owner, and the faculty choice is left as it was.
        if (ownerUid != -1) {
            selectedFaculty = NameId(ownerUid, ownerName)
            mvpView.setFacultyName()
        }
    }

    fun isOneTimeClassEnabled(): Boolean = ViewUtils.isEnabled(getOrganizationDetails()?.isOneTimeClassEnabled)

    fun isEndTimeAfterStart(): Boolean {
        // Parses with the device's default locale, so both times must use that locale's AM/PM
        // text; "09:30 AM" to "10:15 AM" gives true, an equal end gives false because after is
        // strict, and an unparsable time throws ParseException.
        val format = SimpleDateFormat("hh:mm aa", Locale.getDefault())
        // Either time unset gives false, not an exception.
        val start = startTime ?: return false
        val end = endTime ?: return false
        return format.parse(end)!!.after(format.parse(start))
    }

    /** Saves the weekly days, or the one-time class when days is null. */
    fun saveBatchTiming(days: ArrayList<DayV2>?, batchId: Int, timing: Timing?) {
        // Subject and faculty are left out of the body when unselected; days and timing are each
        // added only when non-null.
        val params = JsonObject()
        selectedSubject?.let { params.addProperty("subjectId", it.id) }
        selectedFaculty?.let { params.addProperty("facultyId", it.id) }
        if (days != null) params.add("days", Gson().toJsonTree(days))
        if (timing != null) params.add("timing", Gson().toJsonTree(timing))
        mvpView.showLoading()
        getCompositeDisposable().add(
            getDataManager().saveBatchTiming(getDataManager().accessToken, batchId, params)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe({
                    mvpView.hideLoading()
                    mvpView.onClassCreated()
                }, {
                    mvpView.hideLoading()
                    handleError(it as? RetrofitException, null, null)
                })
        )
    }

    /**
     * Sets the flag on the item whose id matches the selection and clears it on every other item,
     * changing the items in place.
     */
    private fun marked(items: ArrayList<NameId>, selected: NameId?): ArrayList<NameId> {
        items.forEach { it.setIsSelected(it.id == selected?.id) }
        return items
    }
}
