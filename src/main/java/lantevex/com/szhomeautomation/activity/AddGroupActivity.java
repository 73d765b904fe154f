package lantevex.com.szhomeautomation.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.adapter.AddGroupMemberAdapter;
import lantevex.com.szhomeautomation.command.CommandProducer;
import lantevex.com.szhomeautomation.connection.Messenger;
import lantevex.com.szhomeautomation.model.Gateway;
import lantevex.com.szhomeautomation.model.GatewayListModel;
import lantevex.com.szhomeautomation.model.Group;
import lantevex.com.szhomeautomation.model.device.AbsDevice;
import lantevex.com.szhomeautomation.util.ToastUtil;

/**
 * Creates a group, or edits the one passed as "group": a name and the ticked units of the
 * gateway's white-listed devices. The screens that start it list the groups again on resume.
 */
public class AddGroupActivity extends BaseActivity {

    private Gateway gateway;
    private Group group;
    private EditText nameEditor;
    private AddGroupMemberAdapter memberAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        gateway = (Gateway) getIntent().getSerializableExtra("gateway");
        group = (Group) getIntent().getSerializableExtra("group");

        nameEditor = (EditText) findViewById(R.id.name_editor);
        List<AbsDevice> units = new ArrayList<>(GatewayListModel.getInstance()
                .getByZigBeeMac(gateway.getZigbeeMac()).getDeviceUnitList());
        memberAdapter = new AddGroupMemberAdapter(this, units);
        ListView memberList = (ListView) findViewById(R.id.member_list);
        memberList.setAdapter(memberAdapter);
        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                memberAdapter.itemClicked(position);
            }
        });

        if (group != null) {
            // edit mode: the group's name and its members ticked
            setTitle(R.string.edit_group);
            nameEditor.setText(group.getName());
            for (int i = 0; i < units.size(); i++) {
                for (AbsDevice member : group.getDeviceList()) {
                    if (member.getId().equalsIgnoreCase(units.get(i).getId())
                            && member.getEndpointId() == units.get(i).getEndpointId()) {
                        memberAdapter.itemClicked(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_group, menu);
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
                if (name.getBytes().length == 0 || name.getBytes().length > 20) {
                    ToastUtil.showShortToast(this, R.string.invalid_name_length);
                    return true;
                }
                try {
                    String command = group == null
                            ? CommandProducer.createGroup(memberAdapter.getSelections(), name, true)
                            : CommandProducer.modifyGroup(memberAdapter.getSelections(), group.getId(), name, group.isVisible());
                    Messenger.sendRemoteMessage(command, gateway.getZigbeeMac());
                    finish();
                } catch (JSONException e) {
                    ToastUtil.showShortToast(this, R.string.failed_to_send);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    void registerEvent() {

    }

    @Override
    void unregisterEvent() {

    }
}
