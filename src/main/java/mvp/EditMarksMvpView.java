/*
 * The screen callbacks for a test's marks and stats: student stats, batch stats together with the
 * clear flag, the test link, and the empty and error states.
 */
package mvp;

import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.data.model.tests.stats.BatchStatsModel;
import co.valmera.app.data.model.tests.student.StudentTestStatsModelv2;

/**
 * The marks and stats screen of a test as its presenter sees it.
 */
public interface EditMarksMvpView extends MvpBaseView {
    void showStudentTestStats(StudentTestStatsModelv2.StudentTestStats stats);

    void showNoData();

    void showBatchError(boolean show);

    void showTestLink(String link, TestBaseModel test);

    void showBatchStats(BatchStatsModel.BatchStats stats, boolean clear);

    void showStatsError();
}
