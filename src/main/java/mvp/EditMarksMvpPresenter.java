/*
 * The presenter contract of a test's marks and stats screen. It covers one student's test stats,
 * paged batch stats sorted by a field and direction, the test link, and the hasMore and loading
 * state used for paging. onRetry repeats a failed call by its tag.
 */
package mvp;

import android.os.Bundle;

import co.valmera.app.data.model.base.TestBaseModel;

/**
 * What the marks and stats screen of a test asks of its presenter.
 */
public interface EditMarksMvpPresenter<V extends EditMarksMvpView> extends MvpPresenterView<V> {
    void fetchStudentTestStats(int batchTestId, String batchCode);

    void setTestBaseModel(TestBaseModel testBaseModel);

    String formatDate(String date);

    boolean isHasMore();

    boolean isLoading();

    TestBaseModel getTestBaseModel();

    void fetchTestLink(TestBaseModel testBaseModel);

    void onRetry(Bundle bundle, String apiTag);

    void fetchBatchStats(boolean clear, int batchTestId, String sortBy, boolean sortType, int testProvider);
}
