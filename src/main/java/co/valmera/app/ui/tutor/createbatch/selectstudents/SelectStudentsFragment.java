/*
 * Shows the students of a batch as a multi-select list and hands the checked ones to the host.
 * When its view is created, the fragment binds views, injects the presenter and attaches it.
 * onViewReady then asks the presenter for the students of the batch code stored in its arguments.
 * When the list arrives, a child SelectMultiItemFragment is added, and the students are set on it
 * only once that child reports its view ready. The continue button collects the selected items and
 * passes them to the StudentSelectionListener that the host context must implement.
 */
package co.valmera.app.ui.tutor.createbatch.selectstudents;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.R;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.studentlist.StudentListModel;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemFragment;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.ui.base.BaseFragment;

import selectstudents.StudentListMvpPresenter;
import selectstudents.StudentListMvpView;

public class SelectStudentsFragment extends BaseFragment implements StudentListMvpView {
    public static final String TAG = SelectStudentsFragment.class.getSimpleName();

    @Inject
    public StudentListMvpPresenter<StudentListMvpView> presenter;

    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;

    public SelectMultiItemFragment selectMultiItemFragment;
    public StudentSelectionListener listener;

    /**
     * The batch code is kept in the arguments under PARAM_BATCH_CODE, which onViewReady reads
     * back, so the fragment should be created through this method.
     */
    public static SelectStudentsFragment newInstance(String batchCode) {
        SelectStudentsFragment selectStudentsFragment = new SelectStudentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_BATCH_CODE", batchCode);
        selectStudentsFragment.setArguments(bundle);

        return selectStudentsFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement StudentSelectionListener; otherwise attaching fails at once with
        // a RuntimeException rather than later at the continue click.
        if (context instanceof StudentSelectionListener) {
            listener = (StudentSelectionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_chapter_test, container, false);
        setUpView(view);
        return view;
    }

    /**
     * The presenter field is filled by inject, so injection has to come before presenter.attachView.
     * Views are bound first so they exist when setupUi runs.
     */
    public final void setUpView(View rootView) {
        setUnBinder(ButterKnife.bind(this, rootView));
        getActivityComponent().inject(this);
        presenter.attachView(this);
        setupUi((ViewGroup) rootView);
    }

    @Override
    public void onDestroy() {
        // The listener is cleared both here and in onDetach, so no path after teardown keeps a
        // reference to the host.
        listener = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        // Detaches the presenter as the view is torn down, pairing with attachView in setUpView.
        presenter.onDetach();
        super.onDestroyView();
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        onLoadingShown();
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        onLoadingHidden();
    }

    @Override
    public void onViewReady(View rootView) {
        // Relies on the arguments set by newInstance.
        presenter.fetchStudents(getArguments().getString("PARAM_BATCH_CODE"));
    }

    @Override
    public void onStudentListLoaded(StudentListModel.StudentList studentList) {
        // The child must exist before its ready listener is set, so the fragment is added first
        // and the students are delivered in the callback.
        showSelectionFragment();
        // The list is applied only once the child's view is ready, because setItems on it needs
        // that view in place.
        selectMultiItemFragment.setOnViewReadyListener(() -> showStudents(studentList));
    }

    private void showStudents(StudentListModel.StudentList studentList) {
        selectMultiItemFragment.setItems(studentList.getStudents());
        // notifyItemsChanged follows setItems so the child's list redraws with the new students.
        selectMultiItemFragment.notifyItemsChanged();
    }

    public final void showSelectionFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Each call creates a new child with an empty item list and pushes a back-stack entry; the
        // real items arrive later through showStudents.
        selectMultiItemFragment = SelectMultiItemFragment.newInstance(new ArrayList<>(), getString(R.string.save_and_continue), true);
        selectMultiItemFragment.setOnButtonClickListener(this::onContinueClicked);
        fragmentTransaction.add(R.id.frame_layout, selectMultiItemFragment, SelectMultiItemFragment.TAG)
                .addToBackStack(SelectMultiItemFragment.TAG);
        fragmentTransaction.commit();
    }

    private void onContinueClicked() {
        // Blocks continuing when no student is selected.
        if (selectMultiItemFragment.getItems() == null || getSelectedStudents(selectMultiItemFragment.getItems()).isEmpty()) {
            showMessage(getString(R.string.select_at_least_one_student_double_exclamation));
            return;
        }
        // The selection is recomputed from the child's current items at click time.
        listener.onStudentsSelected(getSelectedStudents(selectMultiItemFragment.getItems()));
    }

    /**
     * Filters to the selected items in their original order and casts each one to
     * StudentBaseModel; for example, three items with only the second checked give a list of one.
     * Every selected item must therefore be a StudentBaseModel, which holds for lists set from
     * getStudents().
     */
    public final ArrayList<StudentBaseModel> getSelectedStudents(ArrayList<Selectable> allStudents) {
        ArrayList<StudentBaseModel> studentBaseModels = new ArrayList<>();
        for (Selectable selectable : allStudents) {
            if (selectable.isSelected()) {
                studentBaseModels.add((StudentBaseModel) selectable);
            }
        }
        return studentBaseModels;
    }

    public interface StudentSelectionListener {
        void onStudentsSelected(ArrayList<StudentBaseModel> studentBaseModels);
    }
}
