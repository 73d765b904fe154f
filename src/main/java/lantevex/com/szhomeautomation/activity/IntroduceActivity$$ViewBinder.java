/*
 * Connects IntroduceActivity's viewpager field to the view with that id on bind, failing if the
 * layout lacks it, and sets the field back to null on unbind.
 */
package lantevex.com.szhomeautomation.activity;

import android.view.View;

import butterknife.ButterKnife;

import lantevex.com.szhomeautomation.R;

public class IntroduceActivity$$ViewBinder<T extends IntroduceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
  }

  @Override public void unbind(T target) {
    target.viewpager = null;
  }
}
