/*
 * Copies the fragment's views from an inflated layout into the fragment's fields and routes clicks
 * on two share views to the fragment's handlers. Each lookup is required, so a missing or wrongly
 * typed view stops construction instead of leaving a null field. unbind() reverses the work by
 * nulling every field and detaching both listeners, and it may run only once per instance.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import co.valmera.app.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StudentsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is also how a second unbind() call is detected.
   */
  public StudentsFragment target;

  /**
   * Kept only so unbind() can remove the click listener that was attached to this view.
   */
  public View shareWhatsappFlView;

  public View fabWpShareView;

  /**
   * Lookups run in a fixed order against one source view, so the first missing id fails the whole
   * binding and no later fields are set.
   */
  public StudentsFragment_ViewBinding(final StudentsFragment target, View source) {
    this.target = target;

    View view;
    target.search_layout = Utils.findRequiredView(source, R.id.search_layout, "field 'search_layout'");
    target.rv_students = Utils.findRequiredViewAsType(source, R.id.rv_students, "field 'rv_students'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.facebook.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, co.valmera.radiance.R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
    target.ll_no_students = Utils.findRequiredViewAsType(source, co.valmera.radiance.R.id.ll_no_students, "field 'll_no_students'", LinearLayout.class);
    target.tv_empty_msg = Utils.findRequiredViewAsType(source, R.id.tv_empty_msg, "field 'tv_empty_msg'", TextView.class);
    target.tv_empty_sub_msg = Utils.findRequiredViewAsType(source, R.id.tv_empty_sub_msg, "field 'tv_empty_sub_msg'", TextView.class);
    target.tvShareWp = Utils.findRequiredViewAsType(source, R.id.tv_share_wp, "field 'tvShareWp'", TextView.class);
    // The view is looked up once and then used twice: it is cast into the typed field and it
    // receives the click listener.
    view = Utils.findRequiredView(source, R.id.share_whatsapp_fl, "field 'shareWhatsappFL' and method 'onShareWhatsappClicked'");
    target.shareWhatsappFL = Utils.castView(view, R.id.share_whatsapp_fl, "field 'shareWhatsappFL'", FrameLayout.class);
    shareWhatsappFlView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap produces at most one call to
    // the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareWhatsappClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_wp_share, "field 'fabWPShare' and method 'onFabWhatsappShareClicked'");
    target.fabWPShare = Utils.castView(view, R.id.fab_wp_share, "field 'fabWPShare'", FloatingActionButton.class);
    fabWpShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFabWhatsappShareClicked();
      }
    });
  }

  @Override
  public void unbind() {
    StudentsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before any field is released, so a later unbind() call throws even if
    // this one stops partway.
    this.target = null;

    target.search_layout = null;
    target.rv_students = null;
    target.progressBar = null;
    target.swipe_refresh_layout = null;
    target.ll_no_students = null;
    target.tv_empty_msg = null;
    target.tv_empty_sub_msg = null;
    target.tvShareWp = null;
    target.shareWhatsappFL = null;
    target.fabWPShare = null;

    // The anonymous listeners hold the fragment, so they are removed here; otherwise the views
    // would keep the fragment reachable after unbinding.
    shareWhatsappFlView.setOnClickListener(null);
    shareWhatsappFlView = null;
    fabWpShareView.setOnClickListener(null);
    fabWpShareView = null;
  }
}
