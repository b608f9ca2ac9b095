/*
 * Sends create-course and create-subject requests and fetches fee structures for the select-item
 * screen. Each call goes through the data manager on the io scheduler, delivers on the ui
 * scheduler, and is held in the shared CompositeDisposable. Every public call shows loading and
 * routes the outcome to a success or error handler, and each handler returns at once when the view
 * is no longer attached. Error handlers pack the original arguments into a Bundle under a tag, and
 * retryApi matches that tag to repeat the same call. buildSubjectRequest reads the stored
 * subjectKey as a JSON property name, so setSubjectKey has to come first for a parentId to be sent
 * under the intended key.
 */
package co.valmera.app.ui.tutor.createbatch.selectitem;

import android.os.Bundle;

import co.valmera.app.data.model.base.NameIdModel;
import co.valmera.app.data.model.base.NameIdModelV1;
import co.valmera.app.data.model.payments.structure.FeeStructureModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

import com.google.gson.JsonObject;

import data.DataManager;

import rx.SchedulerProvider;

import selectitem.SelectItemMvpPresenter;
import selectitem.SelectItemMvpView;

public class SelectItemPresenter<V extends SelectItemMvpView> extends BasePresenter<V> implements SelectItemMvpPresenter<V> {

    // Key under which the parent id is sent when a subject is added
    public String subjectKey;

    @Inject
    public SelectItemPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void setSubjectKey(String key) {
        this.subjectKey = key;
    }

    @Override
    public void fetchFeeStructures(int courseId) {
        // Loading is shown before subscribing, and every handler below hides it again when the
        // view is still attached.
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .getFeeStructures(getDataManager().getAccessToken(), null, null,
                        (courseId == -1) ? null : courseId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onStructuresLoaded,
                        throwable -> onStructureError(courseId, throwable)));
    }

    @Override
    public void addCourse(String course, int id) {
        getMvpView().showLoading();
        // The request body is built synchronously before subscribing, so the arguments are fixed
        // at call time.
        getCompositeDisposable().add(getDataManager().addCourse(getDataManager().getAccessToken(), buildCourseRequest(course, id))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onCourseAdded, throwable -> onAddCourseError(course, id, throwable)));
    }

    /**
     * The id is sent under categoryId; for example, ("Physics", 3) gives
     * {"name":"Physics","categoryId":3}.
     */
    public final JsonObject buildCourseRequest(String course, int id) {
        JsonObject request = new JsonObject();
        request.addProperty("name", course);
        request.addProperty("categoryId", id);
        return request;
    }

    @Override
    public void addSubject(String subject, int parentId, int batchId, int courseId) {
        getMvpView().showLoading();
        // buildSubjectRequest runs here, so subjectKey is read at call time and not when the
        // response arrives.
        getCompositeDisposable().add(getDataManager().addSubject(getDataManager().getAccessToken(), buildSubjectRequest(subject, parentId, batchId, courseId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(this::onSubjectAdded, throwable -> onAddSubjectError(subject, parentId, batchId, courseId, throwable)));
    }

    /**
     * -1 in parentId, batchId or courseId leaves that field out. E.g. ("Maths", 5, -1, 12) gives
     * name, subjectKey=5 and courseId=12, with no batchId.
     */
    public final JsonObject buildSubjectRequest(String subject, int parentId, int batchId, int courseId) {
        JsonObject request = new JsonObject();
        request.addProperty("name", subject);
        // parentId goes under whatever subjectKey holds.
        if (parentId != -1) {
            request.addProperty(subjectKey, parentId);
        }
        if (batchId != -1) {
            request.addProperty("batchId", batchId);
        }
        if (courseId != -1) {
            request.addProperty("courseId", courseId);
        }

        return request;
    }

    private void onStructuresLoaded(FeeStructureModel model) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        getMvpView().showFeeStructures(model.getStructures());
    }

    private void onStructureError(int courseId, Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        Bundle bundle = new Bundle();
        // courseId is stored under CARETAKER_TUTOR_ID, and retryApi reads the same key, so a -1
        // survives the retry and is again sent as null.
        bundle.putInt("CARETAKER_TUTOR_ID", courseId);
        // Only a RetrofitException reaches handleError; any other throwable just hides the loader
        // and saves no retry data.
        if (throwable instanceof RetrofitException)
            handleError((RetrofitException) throwable, bundle, "Get_Structure_List_API");
    }

    private void onCourseAdded(NameIdModelV1 model) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        // Only the first returned item is passed on; a null or empty list hides the loader without
        // calling onItemAdded.
        if (model.getData() != null && model.getData().size() > 0)
            getMvpView().onItemAdded(model.getData().get(0));
    }

    private void onAddCourseError(String course, int id, Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;

        Bundle bundle = new Bundle();
        // PARAM_NAME and PARAM_ID are the keys the Add_Course_API branch of retryApi reads back.
        bundle.putString("PARAM_NAME", course);
        bundle.putInt("PARAM_ID", id);
        if (throwable instanceof RetrofitException)
            handleError((RetrofitException) throwable, bundle, "Add_Course_API");
        getMvpView().hideLoading();
    }

    private void onSubjectAdded(NameIdModel model) throws Exception {
        if (!isViewAttached())
            return;

        getMvpView().hideLoading();
        // Passes the first element of the returned list to the view.
        getMvpView().onItemAdded(model.getData().getList().get(0));
    }

    private void onAddSubjectError(String subject, int parentId, int batchId, int courseId, Throwable throwable) throws Exception {
        if (!isViewAttached())
            return;

        Bundle bundle = new Bundle();
        // PARAM_ID holds parentId, PARAM_BID holds batchId and PARAM_CID holds courseId. retryApi
        // passes them back to addSubject in that order.
        bundle.putString("PARAM_NAME", subject);
        bundle.putInt("PARAM_ID", parentId);
        bundle.putInt("PARAM_BID", batchId);
        bundle.putInt("PARAM_CID", courseId);
        if (throwable instanceof RetrofitException)
            handleError((RetrofitException) throwable, bundle, "Add_Subject_API");
        getMvpView().hideLoading();
    }

    @Override
    public void retryApi(Bundle bundle, String tag) {
        // The tags here must match the strings given to handleError in the error handlers; an
        // unknown tag does nothing.
        if (tag.equals("Add_Course_API")) {
            addCourse(bundle.getString("PARAM_NAME"), bundle.getInt("PARAM_ID"));
        } else if (tag.equals("Add_Subject_API")) {
            // The -1 values stored on failure come back unchanged, so the retried request leaves
            // out the same fields as the first one.
            addSubject(bundle.getString("PARAM_NAME"), bundle.getInt("PARAM_ID"), bundle.getInt("PARAM_BID"), bundle.getInt("PARAM_CID"));
        } else if (tag.equals("Get_Structure_List_API")) {
            fetchFeeStructures(bundle.getInt("CARETAKER_TUTOR_ID"));
        }

    }
}
