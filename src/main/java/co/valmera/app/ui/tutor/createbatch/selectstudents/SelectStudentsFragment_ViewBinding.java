/*
 * Sets the fragment's progressBar from the inflated view on construction and nulls it on unbind;
 * findRequiredViewAsType throws when the view is absent or of another type, and clearing target
 * first makes a second unbind throw rather than pass silently.
 */
package co.valmera.app.ui.tutor.createbatch.selectstudents;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.app.R;

/**
 * Binds SelectStudentsFragment's views by id, as ButterKnife's generated binding does.
 */
public class SelectStudentsFragment_ViewBinding implements Unbinder {
  private SelectStudentsFragment target;

  public SelectStudentsFragment_ViewBinding(SelectStudentsFragment target, View source) {
    this.target = target;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SelectStudentsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.progressBar = null;
  }
}
