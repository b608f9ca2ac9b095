/*
 * Sends three kinds of test update to the server through DataManager: offline test details, online
 * test timings, and creation of a practice test. Each public update method shows loading, builds a
 * JSON body, subscribes on the io scheduler, and receives the result on the ui scheduler. Each
 * result goes to a private handler that first checks the view is still attached, then hides
 * loading and shows a message, opens a web view, or passes a RetrofitException to handleError. All
 * subscriptions go into the shared CompositeDisposable.
 */
package co.valmera.app.ui.tutor.testdetails.testupdate;

import android.os.Bundle;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.model.tests.TestSections;
import co.valmera.app.data.model.tests.practiceTest.CreatedPracticeTestResponse;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;

import java.util.ArrayList;

import javax.inject.Inject;

import testupdate.TestUpdateMvpPresenter;
import testupdate.TestUpdateMvpView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import co.valmera.app.utils.DateUtils;

import data.DataManager;

import rx.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

public class TestUpdatePresenter<V extends TestUpdateMvpView> extends BasePresenter<V>
        implements TestUpdateMvpPresenter<V> {
    @Inject
    public TestUpdatePresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * Error handler for the offline update.
     */
    private void handleOfflineTestError(Throwable throwable) {
        // The result can arrive after the view has detached; returning here also skips
        // hideLoading.
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // Errors that are not RetrofitException only hide loading, with no message shown.
        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, new Bundle(), "Update_Offline_Test_API");
        }
    }

    private void handlePracticeTestSuccess(CreatedPracticeTestResponse resultResponse) {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // The web view opens only when both the data and its URL are present; otherwise loading is
        // hidden and nothing else happens.
        if (resultResponse.getData() != null && resultResponse.getData().getWebViewUrl() != null) {
            getMvpView().openWebView(resultResponse.getData().getWebViewUrl());
        }
    }

    private void handlePracticeTestError(Throwable throwable) {
        if (!isViewAttached()) {
            return;
        }

        // The bundle goes to handleError empty. Errors other than RetrofitException skip that
        // call and only hide loading.
        Bundle bundle = new Bundle();
        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, bundle, "Update_Practice_Test_API");
        }
        getMvpView().hideLoading();
    }


    private void handleOnlineTestSuccess(String testTiming, BaseResponseModel baseResponseModel) {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // The message is the testTiming string as it was passed to updateOnlineTest, not the
        // converted value sent in the body.
        getMvpView().showMessage(testTiming);
    }

    private void handleOnlineTestError(Throwable throwable) {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        if (throwable instanceof RetrofitException) {
            handleError((RetrofitException) throwable, new Bundle(), "Update_Timings_Test_API");
        }
    }

    private void handleOfflineTestSuccess(TestBaseModel testBaseModel, BaseResponseModel baseResponseModel) {
        if (!isViewAttached()) {
            return;
        }
        getMvpView().hideLoading();
        // Offline tests show the start time and every other type shows the end time; the response
        // model itself is not read.
        if (testBaseModel.getTestType() == AppConstants.TestMode.Offline.getValue()) {
            getMvpView().showMessage(testBaseModel.getStartTime());
        } else {
            getMvpView().showMessage(testBaseModel.getEndTime());
        }
    }

    @Override
    public void updateOfflineTest(TestBaseModel testBaseModel, ArrayList<TestSections> testSections, int totalMarks) {
        // Unlike the handlers, this calls the view without an isViewAttached check, so the view
        // must be attached when the update is started.
        getMvpView().showLoading();

        // Null timing and start time leave out testTime and startTestTime, while the sections and
        // total marks are sent.
        JsonObject params = buildTestUpdateParams(testBaseModel, null, null, testSections, totalMarks);

        getCompositeDisposable().add(getDataManager().updateOfflineTestApi(getDataManager().getAccessToken(), params)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(baseResponse -> handleOfflineTestSuccess(testBaseModel, baseResponse), throwable -> handleOfflineTestError(throwable)));
    }

    @Override
    public void updateOnlineTest(TestBaseModel testBaseModel, String testTiming, String startTime) {
        getMvpView().showLoading();
        // A null section list and -1 for total marks leave sections and totalMarks out, and they
        // make isSectionEnabled NO.
        JsonObject params = buildTestUpdateParams(testBaseModel, testTiming, startTime, null, -1);
        // The online endpoint gets batchTestId as a call argument as well as the JSON body.
        getCompositeDisposable().add(getDataManager().updateOnlineTestApi(getDataManager().getAccessToken(), testBaseModel.getBatchTestId(), params)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(baseResponse -> handleOnlineTestSuccess(testTiming, baseResponse), throwable -> handleOnlineTestError(throwable)));
    }


    /**
     * Builds the update body. A null testTiming or startTime, or totalMarks of -1, leaves that key
     * out. Dates are converted from the app's date-time format to "yyyy-MM-dd HH:mm:ss".
     */
    public final JsonObject buildTestUpdateParams(TestBaseModel testBaseModel, String testTiming, String startTime, ArrayList<TestSections> testSections, int totalMarks) {
        JsonObject params = new JsonObject();
        params.addProperty("batchCode", testBaseModel.getBatchCode());


        // Converts from the app's date-time format, so testTiming must already be in that format.
        if (testTiming != null)
            params.addProperty("testTime", DateUtils.INSTANCE.convertDate(testTiming, DateUtils.INSTANCE.getDateTimeFormat(), "yyyy-MM-dd HH:mm:ss"));

        if (startTime != null) {
            params.addProperty("startTestTime", DateUtils.INSTANCE.convertDate(startTime, DateUtils.INSTANCE.getDateTimeFormat(), "yyyy-MM-dd HH:mm:ss"));
        }


        // Only online tests from the CLP_CMS or TB_CMS providers carry an attempt count and a
        // result visibility time.
        if ((testBaseModel.getOnlineTestType() == AppConstants.TestProvider.CLP_CMS.getValue() ||
                testBaseModel.getOnlineTestType() == AppConstants.TestProvider.TB_CMS.getValue())
                && testBaseModel.getTestType() == AppConstants.TestMode.Online.getValue()) {

            // An attempt count of 0 leaves the key out.
            if (testBaseModel.getNumberOfAttempts() != 0) {
                params.addProperty("numberOfAttempts", testBaseModel.getNumberOfAttempts());
            }

            // Inside this branch the result time is always converted and sent.
            String resultTime = DateUtils.INSTANCE.convertDate(testBaseModel.getResultTime(), DateUtils.INSTANCE.getDateTimeFormat(), "yyyy-MM-dd HH:mm:ss");
            params.addProperty("resultVisibilityTime", resultTime);

        }

        // isResultVisible and resultCheck below both take getResultCheck, so the same value is
        // sent under two keys.
        params.addProperty("isResultVisible", testBaseModel.getResultCheck());
        params.addProperty("isAllSelected", testBaseModel.getIsAllSelected());
        // If getSelectedIds returns null, the for-each in toIdArray throws NullPointerException;
        // it is caught here, so the key is left out and the body is still built.
        try {
            params.add("selectedIdArray", toIdArray(testBaseModel.getSelectedIds()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            params.add("unselectedIdArray", toIdArray(testBaseModel.getUnselectedIds()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.addProperty("resultCheck", testBaseModel.getResultCheck());
        params.addProperty("isResultViaSms", testBaseModel.getResultSMS());
        // The boolean is sent as 1 or 0.
        params.addProperty("sendSMS", testBaseModel.getSendSMS() ? 1 : 0);

        // An empty list adds no sections key.
        if (testSections != null && !testSections.isEmpty()) {
            JsonArray sectionList = new JsonArray();

            for (TestSections testSection :
                    testSections) {
                JsonObject sectionObj = new JsonObject();
                sectionObj.addProperty("marks", testSection.getMaxMarks());
                sectionObj.addProperty("name", testSection.getSectionName());
                sectionList.add(sectionObj);
            }
            params.add("sections", sectionList);
        }
        // YES only needs a non-null list and an offline test, so an empty list from
        // updateOfflineTest gives YES with no sections key, while null from updateOnlineTest
        // always gives NO.
        AppConstants.TriState isSectionsEnabled = (testSections != null && testBaseModel.getTestType() == AppConstants.TestMode.Offline.getValue() ? AppConstants.TriState.YES : AppConstants.TriState.NO);
        params.addProperty("isSectionEnabled", isSectionsEnabled.getValue());

        // -1 marks the value as absent, and 0 is still sent.
        if (totalMarks != -1) {
            params.addProperty("totalMarks", totalMarks);
        }

        // With multiple batches, offline updates also carry the batch ids and the literal test
        // type offline.
        if (isMultipleBatchEnabled() && testBaseModel.getTestType() == AppConstants.TestMode.Offline.getValue()) {
            params.addProperty("batchTestId", testBaseModel.getBatchTestId());
            params.addProperty("batchId", testBaseModel.getBatchId());
            params.addProperty("testType", "offline");
        }

        return params;
    }

    @Override
    public void updatePracticeTest(ArrayList<Attachment> selectedAttachments, TestBaseModel testBaseModel, double posMarks, double negMarks,
                                   double maxMarks, int questionCount, int batchTestId, int testId, int batchId) {
        getMvpView().showLoading();
        // batchTestId goes to the API call and, when it and testId are both nonzero, into the body
        // as well.
        getCompositeDisposable().add(getDataManager().createPracticeTestApi(getDataManager().getAccessToken(), batchTestId, buildPracticeTestParams(selectedAttachments, testBaseModel, posMarks, negMarks, maxMarks, questionCount, batchTestId, testId, batchId))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(resultResponse -> handlePracticeTestSuccess(resultResponse), throwable -> handlePracticeTestError(throwable)));
    }

    /**
     * Each id is sent as a string, so [12, 7] becomes ["12","7"]; a null list throws
     * NullPointerException, which both callers catch.
     */
    public final JsonArray toIdArray(ArrayList<Integer> ids) {
        JsonArray idArray = new JsonArray();
        for (Integer id :
                ids) {
            idArray.add(String.valueOf(id));
        }
        return idArray;
    }

    public final JsonObject buildPracticeTestParams(ArrayList<Attachment> selectedAttachments, TestBaseModel testBaseModel, double posMarks, double negMarks, double maxMarks,
                                             int questionCount, int batchTestId, int testId, int batchId) {

        JsonObject params = new JsonObject();
        // Both ids must be nonzero, or neither is sent; batchId is always sent.
        if (batchTestId != 0 && testId != 0) {
            params.addProperty("batchTestId", batchTestId);
            params.addProperty("testId", testId);
        }
        params.addProperty("batchId", batchId);

        try {
            params.add("selectedIdArray", toIdArray(testBaseModel.getSelectedIds()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            params.add("unselectedIdArray", toIdArray(testBaseModel.getUnselectedIds()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.addProperty("isAllSelected", testBaseModel.getIsAllSelected());
        params.addProperty("totalQuestions", questionCount);
        params.addProperty("correctMarks", posMarks);
        params.addProperty("incorrectMarks", negMarks);
        params.addProperty("maxMarks", maxMarks);

        // A null list leaves out the attachments key, while an empty list sends an empty array.
        if (selectedAttachments != null) {
            JsonArray attachmentList = new JsonArray();
            for (Attachment attachment :
                    selectedAttachments) {
                JsonObject attachmentJson = new JsonObject();
                attachmentJson.addProperty("attachment", attachment.getUrl());
                attachmentJson.addProperty("fileName", attachment.getFileName());
                // The type is the text after the last dot of the URL, so one ending in notes.pdf
                // gives pdf; a URL with no dot gives index -1 + 1 = 0 and so the whole URL.
                attachmentJson.addProperty("type", attachment.getUrl().substring(attachment.getUrl().lastIndexOf(".") + 1));
                attachmentList.add(attachmentJson);
            }
            params.add("attachments", attachmentList);
        }

        return params;
    }

    @Override
    public void onApiResult(Bundle bundle, String apiTag) {
        // Update_Timings_Test_API is the tag handleOnlineTestError passes to handleError; its case
        // takes no action, and other tags match nothing.
        switch (apiTag) {
            case "Update_Timings_Test_API":
                break;
        }
    }
}
