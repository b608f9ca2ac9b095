/*
 * The presenter contract for a batch's student list. It covers paging state (loading, offset and
 * more pages), the batch code, and fetching students by batch or by course. It also covers
 * accepting, rejecting, activating or deleting a student, and retrying a failed call.
 */
package students;

import android.os.Bundle;

import mvp.MvpPresenterView;

/**
 * The batch students presenter as its tab sees it.
 */
public interface StudentsMvpPresenter<V extends StudentsView> extends MvpPresenterView<V> {
    boolean isLoading();

    void resetOffset();

    boolean isHasMore();

    void setHasMore(boolean hasMore);

    String getBatchCode();

    void setBatchCode(String batchCode);

    void retryFailedCall(Bundle bundle, String apiTag);

    void fetchStudents(String batchId, String type);

    void fetchCourseStudents(int courseId, String studentsType);

    void acceptRejectStudent(String batchId, int studentId, boolean isAccepted, boolean isAllAccepted);

    void updateStudentStatus(int studentId, String batchId, int isActive);

    void deleteStudent(int studentId, String batchId);

    boolean isCurrentBatch(int batchId);
}
