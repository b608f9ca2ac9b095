/*
 * The presenter contract of a student's homework detail screen. It loads the detail, updates the
 * status under a HomeworkFilter, sends a reminder and retries a failed call by its tag. It also
 * answers lookups on a homework file's URL, such as its name, extension, blurred thumbnail and
 * download count.
 */
package homework;

import android.os.Bundle;

import filter.HomeworkFilter;
import mvp.MvpPresenterView;

/**
 * The homework detail presenter as its screen sees it.
 */
public interface StudentHwMvpPresenter<V extends StudentHwMvpView> extends MvpPresenterView<V> {
    int getDownloadCount(String assetUrl);

    void setFileUrl(String assetUrl);

    String getFileUrl();

    String getFileExtension(String fileTitle);

    String getBlurredUrl(String thumbUrl);

    void incrementViewCount(String assetUrl);

    String getFileName(String assetUrl);

    void loadDetail(int hwId, int stId);

    void updateStatus(int hwId, int stId, HomeworkFilter filter);

    void sendReminder(int hwId, int stId);

    void retryApiCall(Bundle bundle, String apiTag);
}
