/*
 * Connects GroupDetailActivity's two layout fields to their views by resource id, and clears them
 * again on unbind.
 */
package lantevex.com.szhomeautomation.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import lantevex.com.szhomeautomation.R;

public class GroupDetailActivity$$ViewBinder<T extends GroupDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and castView checks that each
    // view is a LinearLayout before the field takes it.
    view = finder.findRequiredView(source, R.id.op_layout_1, "field 'op_layout_1'");
    target.op_layout_1 = (LinearLayout) finder.castView(view, R.id.op_layout_1, "field 'op_layout_1'");
    view = finder.findRequiredView(source, R.id.operations_layout, "field 'operations_layout'");
    target.operations_layout = (LinearLayout) finder.castView(view, R.id.operations_layout, "field 'operations_layout'");
  }

  @Override public void unbind(T target) {
    target.op_layout_1 = null;
    target.operations_layout = null;
  }
}
