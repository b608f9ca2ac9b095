package co.valmera.app.ui.tutor.batchdetails.homework.studenthw;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import javax.inject.Inject;

import co.valmera.app.R;
import co.valmera.app.data.model.homework.AssignmentStudentDetailModel;
import co.valmera.app.ui.base.BaseActivity;
import filter.HomeworkFilter;
import homework.StudentHwMvpPresenter;
import homework.StudentHwMvpView;

/**
 * One student's homework submission: its status, a blurred preview, the submitted file (opening
 * it counts a view on this device), marking it checked and reminding the student.
 */
public class StudentHwDetailActivity extends BaseActivity implements StudentHwMvpView {
    public static final String EXTRA_HW_ID = "PARAM_HW_ID";
    public static final String EXTRA_ST_ID = "PARAM_ST_ID";
    static final String STATUS_CHECKED = "checked";

    @Inject
    StudentHwMvpPresenter<StudentHwMvpView> presenter;

    private int hwId;
    private int stId;

    public static Intent createIntent(Context context, int hwId, int stId) {
        return new Intent(context, StudentHwDetailActivity.class).putExtra(EXTRA_HW_ID, hwId).putExtra(EXTRA_ST_ID, stId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_hw_detail);
        getActivityComponent().inject(this);
        presenter.attachView(this);
        hwId = getIntent().getIntExtra(EXTRA_HW_ID, -1);
        stId = getIntent().getIntExtra(EXTRA_ST_ID, -1);
        findViewById(R.id.btn_hw_mark_checked).setOnClickListener(v -> presenter.updateStatus(hwId, stId, new HomeworkFilter(STATUS_CHECKED)));
        findViewById(R.id.btn_hw_remind).setOnClickListener(v -> presenter.sendReminder(hwId, stId));
        findViewById(R.id.tv_hw_file).setOnClickListener(v -> openFile());
        presenter.loadDetail(hwId, stId);
    }

    @Override
    protected void onDestroy() {
        presenter.onDetach();
        super.onDestroy();
    }

    @Override
    protected void onRetry(Bundle bundle, String errorType) {
        presenter.retryApiCall(bundle, errorType);
    }

    private void openFile() {
        presenter.incrementViewCount(presenter.getFileUrl());
        showViews();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(presenter.getFileUrl())));
    }

    private void showViews() {
        ((TextView) findViewById(R.id.tv_hw_views)).setText(getString(R.string.homework_views, presenter.getDownloadCount(presenter.getFileUrl())));
    }

    @Override
    public void showDetail(AssignmentStudentDetailModel.Detail detail) {
        ((TextView) findViewById(R.id.tv_hw_student_name)).setText(detail.getStudentName());
        ((TextView) findViewById(R.id.tv_hw_status)).setText(detail.getStatus());
        presenter.setFileUrl(detail.getFileUrl());
        ((TextView) findViewById(R.id.tv_hw_file)).setText(presenter.getFileName(detail.getFileUrl()) + " (" + presenter.getFileExtension(detail.getFileTitle()) + ")");
        if (detail.getThumbUrl() != null) {
            ImageView thumb = findViewById(R.id.iv_hw_thumb);
            thumb.setContentDescription(presenter.getBlurredUrl(detail.getThumbUrl()));
            Glide.with(this).load(thumb.getContentDescription().toString()).into(thumb);
        }
        showViews();
    }

    @Override
    public void onDetailLoadFailed() {
        findViewById(R.id.ll_hw_content).setVisibility(View.GONE);
    }

    @Override
    public void onStatusUpdated() {
        presenter.loadDetail(hwId, stId);
    }
}
