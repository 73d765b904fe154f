/*
 * Binds each view field of a HomeActivity to the view with the matching layout id, and later
 * releases those views. bind asks the Finder for every id inside source, then casts the found view
 * to the type of the field that receives it. unbind sets the same fields back to null so the
 * activity stops holding the views. bind must run before the activity reads any bound field, and
 * unbind clears exactly the set bind filled.
 */
package lantevex.com.szhomeautomation.activity;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.thirdparty.swipelist.SwipeMenuListView;
import lantevex.com.szhomeautomation.view.SwipeRefreshLayoutCompat;
import lantevex.com.szhomeautomation.view.WTextView;

/**
 * T is bounded by HomeActivity, so the binder can fill the package-visible fields on a
 * HomeActivity or any subclass of it.
 */
public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The single local view is reused for every lookup. Each id must exist in the inflated layout,
   * because findRequiredView fails instead of returning null. The quoted "field '...'" text only
   * names the field in a failure message; the resource id is what does the lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_device_count_layout, "field 'll_device_count_layout'");
    target.ll_device_count_layout = finder.castView(view, R.id.ll_device_count_layout, "field 'll_device_count_layout'");
    view = finder.findRequiredView(source, R.id.tv_device_count, "field 'tvDeviceCount'");
    target.tvDeviceCount = finder.castView(view, R.id.tv_device_count, "field 'tvDeviceCount'");
    view = finder.findRequiredView(source, R.id.tv_online_device_count, "field 'tvOnlineDeviceCount'");
    target.tvOnlineDeviceCount = finder.castView(view, R.id.tv_online_device_count, "field 'tvOnlineDeviceCount'");
    view = finder.findRequiredView(source, R.id.tv_offline_device_count, "field 'tvOfflineDeviceCount'");
    target.tvOfflineDeviceCount = finder.castView(view, R.id.tv_offline_device_count, "field 'tvOfflineDeviceCount'");
    // gridView and listView are bound together, although only one is made visible at a time by the
    // activity's view-mode setting.
    view = finder.findRequiredView(source, R.id.device_grid, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.device_grid, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.device_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.device_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.fab_group, "field 'fabGroup'");
    target.fabGroup = finder.castView(view, R.id.fab_group, "field 'fabGroup'");
    view = finder.findRequiredView(source, R.id.fab_scene, "field 'fabScene'");
    target.fabScene = finder.castView(view, R.id.fab_scene, "field 'fabScene'");
    view = finder.findRequiredView(source, R.id.fab_strategy, "field 'fabStrategy'");
    target.fabStrategy = finder.castView(view, R.id.fab_strategy, "field 'fabStrategy'");
    view = finder.findRequiredView(source, R.id.fab_clear, "field 'fabClear'");
    target.fabClear = finder.castView(view, R.id.fab_clear, "field 'fabClear'");
    view = finder.findRequiredView(source, R.id.fab_layout, "field 'fabLayout'");
    target.fabLayout = finder.castView(view, R.id.fab_layout, "field 'fabLayout'");
    view = finder.findRequiredView(source, R.id.expand_menu, "field 'expandMenu'");
    target.expandMenu = finder.castView(view, R.id.expand_menu, "field 'expandMenu'");
    view = finder.findRequiredView(source, R.id.fab, "field 'fabMore'");
    target.fabMore = finder.castView(view, R.id.fab, "field 'fabMore'");
    view = finder.findRequiredView(source, R.id.view_empty, "field 'view_empty'");
    target.view_empty = finder.castView(view, R.id.view_empty, "field 'view_empty'");
    view = finder.findRequiredView(source, R.id.notice, "field 'notice'");
    target.notice = finder.castView(view, R.id.notice, "field 'notice'");
    view = finder.findRequiredView(source, R.id.button_left, "field 'button_left'");
    target.button_left = finder.castView(view, R.id.button_left, "field 'button_left'");
    view = finder.findRequiredView(source, R.id.ll_has_data, "field 'll_has_data'");
    target.ll_has_data = finder.castView(view, R.id.ll_has_data, "field 'll_has_data'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'swipeRefresh'");
    target.swipeRefresh = finder.castView(view, R.id.swipe_refresh, "field 'swipeRefresh'");
  }

  /**
   * Every field assigned in bind is nulled here. A field added to bind must also be cleared here,
   * or the activity keeps a reference to that view.
   */
  @Override public void unbind(T target) {
    target.ll_device_count_layout = null;
    target.tvDeviceCount = null;
    target.tvOnlineDeviceCount = null;
    target.tvOfflineDeviceCount = null;
    target.gridView = null;
    target.listView = null;
    target.fabGroup = null;
    target.fabScene = null;
    target.fabStrategy = null;
    target.fabClear = null;
    target.fabLayout = null;
    target.expandMenu = null;
    target.fabMore = null;
    target.view_empty = null;
    target.notice = null;
    target.button_left = null;
    target.ll_has_data = null;
    target.swipeRefresh = null;
  }
}
