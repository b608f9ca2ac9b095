/*
 * onCreateView binds the views, injects and attaches the presenter, reads the arguments and loads
 * the first page; the presenter answers through the StudentsView callbacks. The presenter holds
 * the paging state (offset, whether more pages exist, whether a load is running), while students
 * holds the rows shown, appended page by page. Refresh clears the rows, resets the presenter's
 * offset and loads again. Every row action goes to the presenter, and its onStudentsUpdated answer
 * triggers such a refresh. Whether the user is a tutor is asked once per view, and it decides
 * which controls appear both here and in each row.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import co.valmera.app.R;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.ui.base.BaseFragment;
import students.StudentsMvpPresenter;
import students.StudentsView;

/**
 * Batch details' "Students" tab: the students of a batch or a course 20 at a time, join requests
 * to accept or reject, active status, removal, and sharing the batch code on WhatsApp. A user who
 * isn't a tutor gets the list alone.
 */
public class StudentsFragment extends BaseFragment implements StudentsView {
    public static final String ARG_BATCH_CODE = "param_batch_code";
    public static final String ARG_COURSE_ID = "PARAM_COURSE_ID";
    public static final String ARG_STUDENTS_TYPE = "PARAM_STUDENTS_TYPE";
    /**
     * The package name that the share intent is limited to.
     */
    static final String WHATSAPP = "com.whatsapp";

    @Inject
    public StudentsMvpPresenter<StudentsView> presenter;

    View search_layout;
    RecyclerView rv_students;
    ProgressBar progressBar;
    SwipeRefreshLayout swipe_refresh_layout;
    LinearLayout ll_no_students;
    TextView tv_empty_msg;
    TextView tv_empty_sub_msg;
    TextView tvShareWp;
    FrameLayout shareWhatsappFL;
    FloatingActionButton fabWPShare;

    private Unbinder unbinder;
    private String batchCode;
    private int courseId;
    private String type;
    private boolean tutor;
    /**
     * The adapter reads this list directly, so every change is followed by a notify.
     */
    private final ArrayList<StudentBaseModel> students = new ArrayList<>();
    private final StudentAdapter adapter = new StudentAdapter();

    public static StudentsFragment newInstance(String batchCode, int courseId, String type) {
        StudentsFragment fragment = new StudentsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BATCH_CODE, batchCode);
        args.putInt(ARG_COURSE_ID, courseId);
        args.putString(ARG_STUDENTS_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_students, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Injection comes before attachView, because presenter is null until then.
        getActivityComponent().inject(this);
        presenter.attachView(this);
        batchCode = requireArguments().getString(ARG_BATCH_CODE);
        // -1 means no course, and load then uses the batch code.
        courseId = requireArguments().getInt(ARG_COURSE_ID, -1);
        type = requireArguments().getString(ARG_STUDENTS_TYPE);
        // The presenter gets the batch code before the first load.
        presenter.setBatchCode(batchCode);
        tutor = presenter.isTutor();
        if (!tutor) {
            tv_empty_sub_msg.setVisibility(View.GONE);
            shareWhatsappFL.setVisibility(View.GONE);
            fabWPShare.setVisibility(View.GONE);
        }
        rv_students.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_students.setAdapter(adapter);
        rv_students.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the bottom is reached. This fires on every
                // scroll event there, so loadMore does its own guarding.
                if (!recyclerView.canScrollVertically(1)) loadMore();
            }
        });
        swipe_refresh_layout.setOnRefreshListener(this::refresh);
        load();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Detached before unbinding, so no presenter callback reaches views that are gone.
        presenter.onDetach();
        unbinder.unbind();
        super.onDestroyView();
    }

    private void load() {
        // A course id wins over the batch code: batch "X" with course 12 fetches the students of
        // course 12.
        if (courseId != -1) presenter.fetchCourseStudents(courseId, type);
        else presenter.fetchStudents(batchCode, type);
    }

    /** The list from its first page again. */
    void refresh() {
        // The rows are cleared and the adapter told before the reload. That way the first page is
        // not appended after old rows, and the list never points at removed positions.
        students.clear();
        adapter.notifyDataSetChanged();
        // The next load then starts from the first page.
        presenter.resetOffset();
        load();
    }

    void loadMore() {
        // Skips while a page is in flight and after the last page, so repeated scrolls at the
        // bottom don't load the same page twice.
        if (presenter.isHasMore() && !presenter.isLoading()) load();
    }

    void onShareWhatsappClicked() {
        shareOnWhatsapp();
    }

    void onFabWhatsappShareClicked() {
        shareOnWhatsapp();
    }

    private void shareOnWhatsapp() {
        // setPackage sends the intent only to WhatsApp, with the batch code put into the invite
        // text.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(WHATSAPP)
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.students_invite_message, batchCode));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(R.string.students_whatsapp_missing);
        }
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        // Also stops the pull-to-refresh spinner, so the spinner ends with the request.
        swipe_refresh_layout.setRefreshing(false);
    }

    @Override
    public Integer isActive() {
        return null;
    }

    @Override
    public void onStudentsFetched(StudentListModel.StudentList studentList) {
        students.addAll(studentList.getStudents());
        adapter.notifyDataSetChanged();
        // The empty view depends on all rows so far, so an empty later page leaves the list shown.
        ll_no_students.setVisibility(students.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStudentsUpdated() {
        refresh();
    }

    @Override
    public void onJoinRequestProcessed(boolean isAccept, boolean isAllAccepted) {
    }

    private class StudentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_student, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            StudentBaseModel student = students.get(position);
            View item = holder.itemView;
            // A pending join request shows accept and reject, and any other status shows the
            // active toggle and remove; a non-tutor sees none of these.
            boolean requested = "requested".equals(student.getStatus());
            // A null isActive counts as inactive.
            boolean active = Integer.valueOf(1).equals(student.getIsActive());
            ((TextView) item.findViewById(R.id.tv_student_name)).setText(student.getName());
            TextView toggle = item.findViewById(R.id.tv_toggle_active);
            toggle.setText(active ? R.string.students_deactivate : R.string.students_activate);
            item.findViewById(R.id.tv_accept).setVisibility(tutor && requested ? View.VISIBLE : View.GONE);
            item.findViewById(R.id.tv_reject).setVisibility(tutor && requested ? View.VISIBLE : View.GONE);
            toggle.setVisibility(tutor && !requested ? View.VISIBLE : View.GONE);
            item.findViewById(R.id.tv_remove).setVisibility(tutor && !requested ? View.VISIBLE : View.GONE);
            // Listeners are set on every bind because rows are recycled, so a click always acts on
            // the student now in that row.
            item.findViewById(R.id.tv_accept).setOnClickListener(v -> presenter.acceptRejectStudent(batchCode, student.getStudentId(), true, false));
            item.findViewById(R.id.tv_reject).setOnClickListener(v -> presenter.acceptRejectStudent(batchCode, student.getStudentId(), false, false));
            // Sends the opposite of the current flag: active 1 sends 0, and anything else sends 1.
            toggle.setOnClickListener(v -> presenter.updateStudentStatus(student.getStudentId(), batchCode, active ? 0 : 1));
            item.findViewById(R.id.tv_remove).setOnClickListener(v -> presenter.deleteStudent(student.getStudentId(), batchCode));
        }

        @Override
        public int getItemCount() {
            return students.size();
        }
    }
}
