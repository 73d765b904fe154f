/*
 * ButterKnife binder for SettingsActivity. bind finds four views by id in the given source and
 * casts each into the matching activity field, and unbind sets those same fields back to null.
 */
package lantevex.com.szhomeautomation.activity;

import android.view.View;

import butterknife.ButterKnife;

import lantevex.com.szhomeautomation.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted field
    // description is used in that error.
    view = finder.findRequiredView(source, R.id.switch_debug, "field 'switchDebug'");
    target.switchDebug = finder.castView(view, R.id.switch_debug, "field 'switchDebug'");
    view = finder.findRequiredView(source, R.id.switch_showJson, "field 'switchShowJson'");
    target.switchShowJson = finder.castView(view, R.id.switch_showJson, "field 'switchShowJson'");
    view = finder.findRequiredView(source, R.id.switch_xi_meng, "field 'switch_xi_meng'");
    target.switch_xi_meng = finder.castView(view, R.id.switch_xi_meng, "field 'switch_xi_meng'");
    view = finder.findRequiredView(source, R.id.tv_versionName, "field 'tvVersionName'");
    target.tvVersionName = finder.castView(view, R.id.tv_versionName, "field 'tvVersionName'");
  }

  @Override public void unbind(T target) {
    target.switchDebug = null;
    target.switchShowJson = null;
    target.switch_xi_meng = null;
    target.tvVersionName = null;
  }
}
