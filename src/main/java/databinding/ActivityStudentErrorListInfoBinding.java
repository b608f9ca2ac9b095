/*
 * Inflates the student error list screen and binds its header, error count, list, toolbar, and the
 * footer with its description and call to action. inflate builds the tree with no parent, the
 * constructor finds each view once, and getRoot returns the root as a plain View, so the layout's
 * root may be of any class.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.R;

/**
 * The views of activity_student_error_list_info, as view binding generates them.
 */
public final class ActivityStudentErrorListInfoBinding {
    private final View root;
    public final TextView headerText;
    public final TextView errorCountText;
    public final TextView footerCta;
    public final View footerContainer;
    public final TextView footerDescription;
    public final RecyclerView recyclerView;
    public final Toolbar toolbar;

    /**
     * findViewById yields null for ids the layout lacks, and nothing here checks for that, so an
     * absent view surfaces only when its field is used.
     */
    private ActivityStudentErrorListInfoBinding(View root) {
        this.root = root;
        headerText = root.findViewById(R.id.header_text);
        errorCountText = root.findViewById(R.id.error_count_text);
        footerCta = root.findViewById(R.id.footer_cta);
        footerContainer = root.findViewById(R.id.footer_container);
        footerDescription = root.findViewById(R.id.footer_description);
        recyclerView = root.findViewById(R.id.recycler_view);
        toolbar = root.findViewById(R.id.toolbar);
    }

    public static ActivityStudentErrorListInfoBinding inflate(LayoutInflater inflater) {
        return new ActivityStudentErrorListInfoBinding(inflater.inflate(R.layout.activity_student_error_list_info, null, false));
    }

    public View getRoot() {
        return root;
    }
}
