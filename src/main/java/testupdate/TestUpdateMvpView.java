/*
 * The view contract for opening a URL in a web view or showing a message.
 */
package testupdate;

import mvp.MvpBaseView;

/**
 * The test-update screen as its presenter sees it.
 */
public interface TestUpdateMvpView extends MvpBaseView {
    void openWebView(String url);

    void showMessage(String message);
}
