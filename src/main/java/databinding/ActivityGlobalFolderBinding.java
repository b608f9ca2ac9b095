/*
 * Inflates the global folder screen, whose root is a FrameLayout, and keeps that root for the
 * activity; no child views are bound.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import co.valmera.app.R;

/** View binding of activity_global_folder, written as the generated one reads. */
public final class ActivityGlobalFolderBinding {
    private final FrameLayout rootView;

    private ActivityGlobalFolderBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityGlobalFolderBinding inflate(LayoutInflater inflater) {
        // The cast needs the layout's root to be a FrameLayout. With no parent given, the root's
        // layout_ attributes apply only once it is attached.
        return new ActivityGlobalFolderBinding((FrameLayout) inflater.inflate(R.layout.activity_global_folder, null, false));
    }
}
