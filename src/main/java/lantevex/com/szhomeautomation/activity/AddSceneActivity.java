/*
 * Lets the user create a new scene or edit an existing one by giving it a name and choosing one
 * group from the gateway passed in the launching intent. onCreate reads the "gateway" extra and
 * the optional "scene" extra. A non-null scene switches the screen to edit mode and preloads the
 * scene's name and group. The group picker dialog and the done menu item share selectedGroup,
 * which updateView shows as the group name plus a member list whose rows open device control. On
 * done, a logged-in user's scene is saved through an HTTP POST; otherwise a command string is sent
 * to the gateway addressed by its ZigBee MAC, and the screen closes.
 */
package lantevex.com.szhomeautomation.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.adapter.GroupMemberAdapter;
import lantevex.com.szhomeautomation.adapter.SingleSelectAdapter;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;
import lantevex.com.szhomeautomation.connection.VolleyHelper;
import lantevex.com.szhomeautomation.model.Device;
import lantevex.com.szhomeautomation.model.Gateway;
import lantevex.com.szhomeautomation.model.GatewayListModel;
import lantevex.com.szhomeautomation.model.Group;
import lantevex.com.szhomeautomation.model.Scene;
import lantevex.com.szhomeautomation.model.User;
import lantevex.com.szhomeautomation.model.device.AbsDevice;
import lantevex.com.szhomeautomation.util.ToastUtil;
import lantevex.com.szhomeautomation.view.ListDialog;
import lantevex.com.szhomeautomation.view.NoticeDialog;
import lantevex.com.szhomeautomation.view.WDialog;

public class AddSceneActivity extends BaseActivity {
    /**
     * Set in onCreate from whether a scene extra was passed, and read on done to choose between
     * the edit and create paths.
     */
    private boolean isEdit = false;

    /**
     * Its ZigBee MAC is the key for every group and device lookup in GatewayListModel and the
     * address for local commands.
     */
    private Gateway gateway;

    /**
     * Null until a group is confirmed in the picker or preloaded in edit mode; done refuses to
     * save while it is null.
     */
    private Group selectedGroup;

    /**
     * Non-null only while the picker dialog is open, because the dismiss listener clears it.
     */
    private ListDialog listDialog;

    /**
     * Null in create mode; in edit mode its ids identify the scene on save.
     */
    private Scene selectedScene;

    /**
     * Its adapter is replaced on every updateView that has a group, so it always shows the current
     * group's devices.
     */
    private ListView groupMemberList;

    private EditText nameEditor;

    /**
     * @param name name of the scene
     * @param guid web id of the selected group
     */
    private void createSceneWeb(String name, String guid) {
        // The request is asynchronous: the activity finishes only from the response callback when
        // the server reports success, so a failed save leaves the form open for another try.
        try {
            JSONObject body = new JSONObject();
            body.put("access_token", User.getInstance().getAccessToken());
            body.put("name", name);
            body.put("guid", guid);
            // The icon is always sent as 0; this screen offers no icon choice.
            body.put("icon", 0);

            VolleyHelper.sendRequest(Request.Method.POST, this, "https://203.0.113.10:1338/api/scenes",
                    body.toString(),
                    new VolleyHelper.ResponseListener() {
                        @Override
                        public void onResponse(Boolean result) {
                            if (result) {
                                ToastUtil.showShortToast(AddSceneActivity.this, R.string.success);
                                finish();
                            } else {
                                ToastUtil.showShortToast(AddSceneActivity.this, R.string.failed);
                            }
                        }
                    },
                    new VolleyHelper.ParseResponse() {
                        @Override
                        public boolean onParse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The reply must carry a boolean "result"; an unparsable reply or
                                // a missing key counts as failure and produces the failed toast.
                                return jsonObject.getBoolean("result");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return false;
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param name name of the scene
     * @param guid web id of the selected group
     * @param uid web id of the scene being edited
     */
    private void editSceneWeb(String name, String guid, String uid) {
        try {
            JSONObject body = new JSONObject();
            body.put("access_token", User.getInstance().getAccessToken());
            // Compared with createSceneWeb, the body adds only this uid, the scene's web id; both
            // requests are POSTs to the same endpoint.
            body.put("uid", uid);
            body.put("name", name);
            body.put("guid", guid);
            body.put("icon", 0);

            VolleyHelper.sendRequest(Request.Method.POST, this, "https://203.0.113.10:1338/api/scenes",
                    body.toString(),
                    new VolleyHelper.ResponseListener() {
                        @Override
                        public void onResponse(Boolean result) {
                            if (result) {
                                ToastUtil.showShortToast(AddSceneActivity.this, R.string.success);
                                finish();
                            } else {
                                ToastUtil.showShortToast(AddSceneActivity.this, R.string.failed);
                            }
                        }
                    },
                    new VolleyHelper.ParseResponse() {
                        @Override
                        public boolean onParse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                return jsonObject.getBoolean("result");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return false;
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when the gateway has no groups; the positive button hands the same gateway to
     * AddGroupActivity so a group can be created for it.
     */
    private void showNoGroupDialog() {
        NoticeDialog noticeDialog = new NoticeDialog(this);
        noticeDialog.setTitle(R.string.notice_no_group);
        noticeDialog.setContent(R.string.notice_no_group_advice);
        noticeDialog.addNegativeButton(R.string.cancel, new WDialog.ButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        });
        noticeDialog.addPositiveButton(R.string.go_to_create, new WDialog.ButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                dialog.dismiss();
                Intent intent = new Intent(AddSceneActivity.this, AddGroupActivity.class);
                intent.putExtra("gateway", gateway);
                startActivity(intent);
            }
        });
        noticeDialog.setCanceledOnTouchOutside(true);
        noticeDialog.show();
    }

    /**
     * The adapter is built from the group list fetched fresh from GatewayListModel each time the
     * dialog opens.
     */
    private void showSelectGroupDialog() {
        listDialog = new ListDialog(this);
        listDialog.setTitle(R.string.select_group);

        final SingleSelectAdapter adapter = new SingleSelectAdapter(this,
                GatewayListModel.getInstance().getByZigBeeMac(gateway.getZigbeeMac()).getGroupList());
        ListView groupList = listDialog.getListView();
        groupList.setAdapter(adapter);
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only moves the highlight; nothing is committed until confirm, so cancel
                // leaves selectedGroup unchanged.
                adapter.setSelectedPosition(position);
            }
        });


        listDialog.addNegativeButton(R.string.cancel,
                new WDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                });

        listDialog.addPositiveButton(R.string.confirm,
                new WDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // Copies the highlighted group into selectedGroup and refreshes the form
                        // before the dialog closes.
                        selectedGroup = adapter.getSelectedItem();
                        updateView();
                        dialog.dismiss();
                    }
                });

        listDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listDialog = null;
            }
        });
        listDialog.show();
    }

    /**
     * Does nothing while no group is chosen, so a fresh create screen keeps its layout defaults;
     * otherwise it shows the group name and a new member adapter.
     */
    private void updateView() {
        if (selectedGroup != null) {
            TextView groupName = (TextView) findViewById(R.id.group_name);
            groupName.setText(selectedGroup.getName());

            GroupMemberAdapter adapter = new GroupMemberAdapter(this, selectedGroup
                    .getDeviceList());
            groupMemberList.setAdapter(adapter);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_scene);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Both extras come from the same Bundle; an absent "scene" yields null, which means create
        // mode.
        gateway = (Gateway) getIntent().getExtras().getSerializable("gateway");
        selectedScene = (Scene) getIntent().getExtras().getSerializable("scene");

        findViewById(R.id.select_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group count is checked on every click, so groups added since the last tap
                // are picked up without reopening the screen.
                if (GatewayListModel.getInstance().getByZigBeeMac(gateway.getZigbeeMac())
                        .getGroupList().size() == 0) {
                    showNoGroupDialog();
                } else {
                    showSelectGroupDialog();
                }
            }
        });

        groupMemberList = (ListView) findViewById(R.id.list_view);
        groupMemberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListAdapter adapter = groupMemberList.getAdapter();
                // The adapter is unset until a group has been shown, so taps before that are
                // ignored.
                if (adapter != null && adapter instanceof GroupMemberAdapter) {
                    AbsDevice device = ((GroupMemberAdapter) adapter).getItem(position);

                    Intent intent = new Intent(AddSceneActivity.this, DeviceControlActivity.class);
                    // The row's AbsDevice is looked up again by id in the gateway's model, so the
                    // Device passed on is the model's own entry.
                    Device toDevice = GatewayListModel.getInstance()
                            .getByZigBeeMac(gateway.getZigbeeMac())
                            .getDeviceById(device.getId());
                    intent.putExtra("gateway", gateway);
                    intent.putExtra("device", toDevice);
                    startActivity(intent);
                }
            }
        });

        nameEditor = (EditText) findViewById(R.id.name_editor);

        if (selectedScene != null) {
            // edit mode
            isEdit = true;
            setTitle(R.string.edit_scene);
            nameEditor.setText(selectedScene.getName());
            // In edit mode the group is resolved from the scene's group id against the current
            // gateway model; the updateView call below then fills the name and members.
            selectedGroup = GatewayListModel.getInstance().getByZigBeeMac(gateway
                    .getZigbeeMac())
                    .getGroupById(selectedScene.getGroupId());
        } else {
            isEdit = false;
        }
        updateView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_scene, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.done:
                String name = nameEditor.getText().toString();
                // Length is counted in bytes of the platform default encoding and must be 1 to 20:
                // "Kitchen" is 7 bytes and passes, while an empty name or a 21-byte name gets the
                // invalid-length toast. The name is checked before the group, so only one toast
                // shows per attempt.
                if (name.getBytes().length == 0 || name.getBytes().length > 20) {
                    ToastUtil.showShortToast(this, R.string.invalid_name_length);
                } else if (selectedGroup == null) {
                    ToastUtil.showShortToast(this, R.string.no_group_selected);
                } else {
                    // The web path identifies the group and scene by their web ids, while the
                    // local path uses their local ids.
                    if (User.getInstance().isLogin()) {
                        // use remote service
                        if (isEdit) {
                            editSceneWeb(name, selectedGroup.getWebId(), selectedScene.getWebId());
                        } else {
                            createSceneWeb(name, selectedGroup.getWebId());
                        }
                    } else {
                        // Unlike the web path, no reply is checked here. The activity finishes
                        // after a 200 ms pause once sending returns without an exception; any
                        // exception skips finish and keeps the screen open.
                        try {
                            if (isEdit) {
                                String command = CommandProducer.modifyScene(selectedScene.getId(),
                                        name, selectedGroup.getId());
                                Messenger.sendRemoteMessage(command, gateway.getZigbeeMac());
                            } else {
                                String command = CommandProducer.createScene(name, selectedGroup.getId());
                                Messenger.sendRemoteMessage(command, gateway.getZigbeeMac());
                            }

                            Thread.sleep(200);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
                // Done is always consumed, even when validation fails and nothing is sent.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Registers nothing; this screen subscribes to no events, and unregisterEvent below is empty
     * to match.
     */
    @Override
    void registerEvent() {

    }

    @Override
    void unregisterEvent() {

    }
}
