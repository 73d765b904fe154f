/*
 * Builds a dialog that embeds a lamp control panel for a whole group of devices. It shows only the
 * controls whose codes appear in the set that Intersection computes from the group's device list,
 * and it seeds brightness, saturation and colour temperature from the group. A change is committed
 * only when a gesture ends. If the user is logged in, the change goes out as a PUT request that
 * carries the access token and a single-key state object; otherwise it is written onto the Group
 * model. The constructor does all the wiring, and show and isShowing simply forward to the inner
 * Dialog.
 */
package lantevex.com.szhomeautomation.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Set;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONException;
import org.json.JSONObject;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.connection.VolleyHelper;
import lantevex.com.szhomeautomation.model.Group;
import lantevex.com.szhomeautomation.model.User;
import lantevex.com.szhomeautomation.model.device.AbsDevice;
import lantevex.com.szhomeautomation.util.Intersection;
import lantevex.com.szhomeautomation.view.control.LampControlView;

public class GroupControlDialog extends WDialog {
    private Dialog dialog;
    private View contentView;
    private LampControlView lampControlView;

    public GroupControlDialog(final Context context, final Group group) {
        dialog = new Dialog(context, R.style.DialogStyle);
        contentView = View.inflate(context, R.layout.dialog_view_group_control, null);
        lampControlView = new LampControlView(context);
        ((LinearLayout) contentView.findViewById(R.id.content)).addView(lampControlView.getContentView());

        // The group panel hides its on/off switch and keeps only the level and colour controls.
        lampControlView.setOnOffVisibility(View.GONE);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);

        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) dialog.dismiss();
            }
        });

        //initially visibility: 3 = sat, 2 = bri, 4 = ctp, 5 = hue
        Set<Integer> deviceClassSet = Intersection.getLampGroupIntersection(group.getDeviceList());
        if (!deviceClassSet.contains(3)) {
            lampControlView.setSatVisibility(View.GONE);
        } else {
            lampControlView.setSat(group.getSat());
        }

        if (!deviceClassSet.contains(2)) {
            lampControlView.setBriVisibility(View.GONE);
        } else {
            lampControlView.setBri(group.getBri());
        }

        if (!deviceClassSet.contains(4)) {
            lampControlView.setCtpVisibility(View.GONE);
        } else {
            lampControlView.setCtp(group.getCtp());
        }

        // Hue only has its visibility decided here, and no starting value is pushed from the
        // group.
        if (!deviceClassSet.contains(5)) {
            lampControlView.setHueVisibility(View.GONE);
        }

        lampControlView.setOnHueChangeListener(new ColorPicker.ColorListener() {
            @Override
            public void onColorSelected(int color) {
                // This callback only updates the panel's preview while the colour is being chosen;
                // the commit happens in afterColorSelected.
                lampControlView.showHue(color);
            }

            @Override
            public void afterColorSelected(int color) {
                if (User.getInstance().isLogin()) {
                    // When online, the colour int is turned into a hue via AbsDevice.getHue before
                    // it is sent; the offline branch stores the colour int unchanged.
                    int hue = AbsDevice.getHue(color);
                    groupControlWeb(context, group.getWebId(), "hue", hue);
                } else {
                    group.setHue(color);
                }
            }
        });

        lampControlView.setProgressChangedListener(new LampControlView.ProgressChangedListener() {
            // -1 is a sentinel meaning nothing has moved since the last release. One listener
            // serves every slider, so this single field is shared by all of them. For example,
            // touching and releasing a slider without moving it leaves -1 in place, and no update
            // is made.
            int progress = -1;

            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar, LampControlView.TYPE type) {
                if (progress > -1) {
                    if (User.getInstance().isLogin()) {
                        // Only BRI, SAT and CTP are handled, and any other type value passes
                        // through without action.
                        switch (type) {
                            case BRI:
                                groupControlWeb(context, group.getWebId(), "bri", progress);
                                break;
                            case SAT:
                                groupControlWeb(context, group.getWebId(), "sat", progress);
                                break;
                            case CTP:
                                groupControlWeb(context, group.getWebId(), "ctp", progress);
                                break;
                        }
                    } else {
                        switch (type) {
                            case BRI:
                                group.setBri(progress);
                                break;
                            case SAT:
                                group.setSat(progress);
                                break;
                            case CTP:
                                group.setCtp(progress);
                                break;
                        }
                    }
                }
                // The reset runs on every release so the next gesture, on any slider, starts again
                // from the sentinel.
                progress = -1;
            }
        });
    }

    /**
     * Sends a body shaped as {"access_token": token, "st": {cmd: value}} to the groups endpoint
     * for groupId. For example, cmd "bri" with 120 gives st = {"bri":120}. If building the JSON
     * fails, the error is printed and no request is sent.
     */
    private void groupControlWeb(Context context, String groupId, String cmd, Object value) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", User.getInstance().getAccessToken());
            JSONObject jsonState = new JSONObject();
            jsonState.put(cmd, value);
            jsonObject.put("st", jsonState);
            String url = "https://203.0.113.10:1338/api/" + "groups" + "/" + groupId;
            VolleyHelper.putRequest(context, url, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void show() {
        if (dialog != null) dialog.show();
    }

    public boolean isShowing() {
        // Reports false when no dialog exists.
        if (dialog != null) return dialog.isShowing();
        return false;
    }
}
