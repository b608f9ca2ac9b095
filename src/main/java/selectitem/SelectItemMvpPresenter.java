/*
 * The presenter contract for the batch select-item screen. It loads fee structures for a course,
 * adds a course or subject, and retries a call from a bundle and tag.
 */
package selectitem;

import android.os.Bundle;

import mvp.MvpPresenterView;

/**
 * What the select-item screen of a new batch asks of its presenter.
 */
public interface SelectItemMvpPresenter<V extends SelectItemMvpView> extends MvpPresenterView<V> {
    void setSubjectKey(String key);

    void fetchFeeStructures(int courseId);

    void addCourse(String course, int id);

    void addSubject(String subject, int parentId, int batchId, int courseId);

    void retryApi(Bundle bundle, String tag);
}
