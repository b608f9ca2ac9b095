/*
 * Inflates the new-folder screen and binds its toolbar, folder name field, and the tags label,
 * button and text, so the activity uses fields instead of lookups. inflate creates the tree, the
 * constructor finds each child once, and getRoot returns the LinearLayout root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import co.valmera.app.R;

/** View binding of activity_new_folder, written as the generated one reads. */
public final class ActivityNewFolderBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final EditText etFolderName;
    public final TextView tagsLabel;
    public final Button btnTags;
    public final TextView tvTags;

    /**
     * findViewById returns null for an id the layout lacks, so any of these fields may be null.
     */
    private ActivityNewFolderBinding(LinearLayout rootView) {
        this.rootView = rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
        etFolderName = rootView.findViewById(R.id.et_folder_name);
        tagsLabel = rootView.findViewById(R.id.tags_label);
        btnTags = rootView.findViewById(R.id.btn_tags);
        tvTags = rootView.findViewById(R.id.tv_tags);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityNewFolderBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_new_folder, null, false);
        // Throws ClassCastException if the layout's root is not a LinearLayout.
        return new ActivityNewFolderBinding((LinearLayout) root);
    }
}
