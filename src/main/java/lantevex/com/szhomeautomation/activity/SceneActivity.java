/*
 * Shows and manages the scenes of one gateway, which arrives as the "gateway" extra. The list is
 * the scene list held in GatewayListModel for the gateway's ZigBee MAC. getSceneList refreshes
 * that list from the web API when the user is logged in and through Scene.list otherwise; it runs
 * on create, on every resume and after a delete. Activating and deleting follow the same login
 * split: logged-in users go through HTTP requests keyed by the scene's web id, and others call the
 * Scene object with the gateway's ZigBee MAC. Adding and editing both hand off to
 * AddSceneActivity, and a REFRESH_SCENE event redraws the list.
 */
package lantevex.com.szhomeautomation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.loopeer.cardstack.CardStackView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.adapter.SceneListAdapter;
import lantevex.com.szhomeautomation.connection.EventMessage;
import lantevex.com.szhomeautomation.connection.Messenger;
import lantevex.com.szhomeautomation.connection.VolleyHelper;
import lantevex.com.szhomeautomation.model.Gateway;
import lantevex.com.szhomeautomation.model.GatewayListModel;
import lantevex.com.szhomeautomation.model.Scene;
import lantevex.com.szhomeautomation.model.User;
import lantevex.com.szhomeautomation.model.parser.Parser;
import lantevex.com.szhomeautomation.thirdparty.swipelist.SwipeMenu;
import lantevex.com.szhomeautomation.thirdparty.swipelist.SwipeMenuCreator;
import lantevex.com.szhomeautomation.thirdparty.swipelist.SwipeMenuItem;
import lantevex.com.szhomeautomation.thirdparty.swipelist.SwipeMenuListView;
import lantevex.com.szhomeautomation.util.Pixel;
import lantevex.com.szhomeautomation.util.ToastUtil;
import lantevex.com.szhomeautomation.view.NoticeDialog;
import lantevex.com.szhomeautomation.view.WDialog;

public class SceneActivity extends BaseActivity implements CardStackView.ItemExpendListener{

    /**
     * Message type that onEventMainThread acts on when the event type equals this class's full
     * name. It only redraws the list; it does not fetch again.
     */
    public static final int REFRESH_SCENE = 10;

    /**
     * Set once in onCreate from the intent. Every request and model lookup reads its id or ZigBee
     * MAC, so the activity depends on that extra being present.
     */
    private Gateway gateway;
    private FloatingActionButton fab;

    /**
     * Sends a PUT to the scene's URL with a JSON body carrying the access token and a control
     * value of 2. No response handler is passed, so this path shows no toast, unlike the local
     * one. A JSONException while building the body is only printed, and nothing is sent.
     */
    private void activeSceneFromWeb(String webId) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("https://203.0.113.10:1338/api/").append("scenes")
                    .append("/").append(webId);
            JSONObject params = new JSONObject();
            params.put("access_token", User.getInstance().getAccessToken());
            params.put("control", 2);
            VolleyHelper.putRequest(this, stringBuilder.toString(), params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addScene() {
        Intent addSceneIntent = new Intent(this, AddSceneActivity.class);
        addSceneIntent.putExtra("gateway", gateway);
        startActivity(addSceneIntent);
    }

    /**
     * Deletes a scene on the server with the token in the query string and an empty body. The
     * parser reads the boolean "result" of the reply and turns malformed JSON into false.
     * onResponse then shows a toast and, only on success, reloads the list so the removed row
     * disappears.
     */
    private void deleteSceneFromWeb(String sceneWebId) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://203.0.113.10:1338/api/").append("scenes")
                .append("/").append(sceneWebId)
                .append("?").append("access_token").append("=")
                .append(User.getInstance().getAccessToken());
        VolleyHelper.sendRequest(Request.Method.DELETE, this, stringBuilder.toString(), "", new VolleyHelper.ResponseListener() {
            @Override
            public void onResponse(Boolean isSuccessful) {
                if (isSuccessful) {
                    ToastUtil.showShortToast(SceneActivity.this, R.string.success);
                    getSceneList();
                } else {
                    ToastUtil.showShortToast(SceneActivity.this, R.string.failed);
                }
            }
        }, new VolleyHelper.ParseResponse() {
            @Override
            public boolean onParse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws when "result" is missing or cannot be read as a boolean;
                    // that lands in the catch and counts as a failure.
                    return jsonObject.getBoolean("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    /**
     * Single entry point for refreshing. The login state picks the source on every call, so
     * logging in or out between resumes switches paths with no other change.
     */
    private void getSceneList() {
        if (User.getInstance().isLogin()) {
            getSceneListFromWeb();
        } else {
            getSceneListLocal();
        }
    }

    /**
     * Asks the API for scenes filtered by uid, which is the gateway's id, not its ZigBee MAC.
     * onParse stores a parsed list into the model entry found by ZigBee MAC. When the parser
     * returns null, onParse reports false and the old list stays in place. onResponse ignores the
     * flag and redraws either way.
     */
    private void getSceneListFromWeb() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://203.0.113.10:1338/api/").append("scenes")
                .append("?").append("access_token").append("=")
                .append(User.getInstance().getAccessToken())
                .append("&").append("uid").append("=")
                .append(gateway.getId());
        VolleyHelper.sendRequest(Request.Method.GET, this, stringBuilder.toString(), "", new VolleyHelper.ResponseListener() {
            @Override
            public void onResponse(Boolean isSuccessful) {
                listAdapter.notifyDataSetChanged();
            }
        }, new VolleyHelper.ParseResponse() {
            @Override
            public boolean onParse(String response) {
                List<Scene> sceneList = Parser.parseSceneListFromWeb(response, gateway.getId());
                if (null != sceneList) {
                    // Relies on the model holding an entry for this ZigBee MAC, the same lookup
                    // onCreate uses to build the adapter.
                    GatewayListModel.getInstance().getByZigBeeMac(gateway.getZigbeeMac()).setSceneList(sceneList);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Only triggers the local listing and does not touch the adapter. Redrawing for this path is
     * left to onEventMainThread when a REFRESH_SCENE message arrives.
     */
    private void getSceneListLocal() {
        Scene.list(gateway.getZigbeeMac());
    }

    /**
     * Built in onCreate over the model's scene list for this gateway. Callbacks and the event
     * handler read it, so they rely on onCreate having run first.
     */
    private SceneListAdapter listAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene);
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Must be a Serializable Gateway stored under "gateway"; the lines below dereference it
        // straight away.
        gateway = (Gateway)getIntent().getSerializableExtra("gateway");
        fab = (FloatingActionButton)findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addScene();
            }
        });
        // The list shows this view whenever the adapter has no rows, and its button offers the
        // same add action as the floating button.
        View emptyView = findViewById(R.id.empty_view);
        TextView noticeTextView = (TextView)emptyView.findViewById(R.id.notice);
        noticeTextView.setText(R.string.notice_no_scene);
        TextView leftButton = (TextView)emptyView.findViewById(R.id.button_left);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(R.string.click_to_add);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addScene();
            }
        });
        SwipeMenuListView listView = (SwipeMenuListView)findViewById(R.id.scene_list);
        listView.setEmptyView(emptyView);
        // The adapter receives whatever list the model holds for this gateway at this moment.
        listAdapter = new SceneListAdapter(this,
                GatewayListModel.getInstance().getByZigBeeMac(gateway.getZigbeeMac()).getSceneList());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passing both gateway and scene makes AddSceneActivity open an existing scene
                // rather than a blank one. A null item is ignored.
                Scene scene = listAdapter.getItem(position);
                if (null != scene) {
                    Intent intent = new Intent(SceneActivity.this, AddSceneActivity.class);
                    intent.putExtra("gateway", gateway);
                    intent.putExtra("scene", scene);
                    startActivity(intent);
                }
            }
        });
        // Row sub-buttons. ACTIVE runs the scene: when logged in it goes through the web by its
        // web id, otherwise it is sent locally to the gateway's ZigBee MAC, and a JSONException
        // there becomes a failed_to_send toast. EDIT opens the same editor as a row tap.
        listAdapter.setSubItemClickListener(new SceneListAdapter.SubItemClickListener() {
            @Override
            public void onClick(SceneListAdapter.SubType subType, View view, final int position) {
                final Scene scene = listAdapter.getItem(position);
                switch (subType){
                    case ACTIVE:{
                        if (User.getInstance().isLogin()) {
                            activeSceneFromWeb(scene.getWebId());
                        } else {
                            try {
                                scene.active(gateway.getZigbeeMac());
                                // Shown as soon as scene.active returns without throwing.
                                ToastUtil.showShortToast(SceneActivity.this, R.string.sent);
                            } catch (JSONException e) {
                                ToastUtil.showShortToast(SceneActivity.this, R.string.failed_to_send);
                            }
                        }
                        break;
                    }
                    case EDIT:{
                        Intent intent = new Intent(SceneActivity.this, AddSceneActivity.class);
                        intent.putExtra("gateway", gateway);
                        intent.putExtra("scene", scene);
                        startActivity(intent);
                        break;
                    }
                    default:break;
                }
            }
        });

        // Every row gets one swipe action, a delete item. Its id 0 is what the click listener
        // below switches on, and its width is 80 dp converted to pixels for the screen density.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(SceneActivity.this);
                // set item title
                deleteItem.setTitle(R.string.delete);
                deleteItem.setTitleColor(Color.parseColor("#FFFFFF"));
                deleteItem.setBackground(R.color.md_color_red);
                deleteItem.setTitleSize(16);
                // set item width
                deleteItem.setWidth(Pixel.dip2px(SceneActivity.this, 80));

                deleteItem.setId(0);
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Dispatches on the item id rather than the index, so the order of menu items does
                // not matter as long as delete keeps id 0.
                switch (menu.getMenuItem(index).getId()){
                    case 0:{
                        final Scene scene = listAdapter.getItem(position);
                        showConfirmDeleteDialog(scene);
                        break;
                    }
                    default:break;
                }
            }
        });

        // First load. onResume runs right after onCreate and calls getSceneList again.
        getSceneList();
    }

    /**
     * Asks before deleting, with the scene's name formatted into the confirm_to_delete string, so
     * that resource needs one format placeholder. Both buttons dismiss the dialog first. The
     * delete button then deletes through the web or, offline, through scene.delete followed by a
     * reload; if scene.delete throws JSONException, a failed_to_send toast appears and the reload
     * is skipped.
     */
    private void showConfirmDeleteDialog(final Scene scene){
        NoticeDialog noticeDialog = new NoticeDialog(this);
        noticeDialog.setTitle(R.string.delete_scene);
        String content = getResources().getString(R.string.confirm_to_delete);
        content = String.format(content, scene.getName());
        noticeDialog.setContent(content);
        noticeDialog.addNegativeButton(R.string.cancel, new WDialog.ButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
        noticeDialog.addDangerousButton(R.string.delete, new WDialog.ButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
                if (User.getInstance().isLogin()) {
                    deleteSceneFromWeb(scene.getWebId());
                } else {
                    try {
                        scene.delete(gateway.getZigbeeMac());
                        getSceneList();
                    } catch (JSONException e) {
                        ToastUtil.showShortToast(SceneActivity.this, R.string.failed_to_send);
                    }
                }
            }
        });
        noticeDialog.setCanceledOnTouchOutside(true);
        noticeDialog.show();
    }

    @Override
    void registerEvent() {
        // Subscribes this activity to Messenger so onEventMainThread receives messages;
        // unregisterEvent undoes this.
        Messenger.register(this);
    }

    @Override
    void unregisterEvent() {
        Messenger.unregister(this);
    }
    
    /**
     * EventBus delivers this on the main thread, so it can touch the adapter directly. Messages
     * meant for other screens are filtered out by comparing the event type with this class's name,
     * and unknown message types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage){

        if(eventMessage.getEventType().equals(SceneActivity.class.getName())){
            switch (eventMessage.getMessageType()){
                case REFRESH_SCENE:{
                    listAdapter.notifyDataSetChanged();
                    break;
                }
                default :break;
            }
        }
    }
    /**
     * Hides the add button while a card is expanded and shows it again when the card collapses.
     */
    @Override
    public void onItemExpend(boolean expend) {
        fab.setVisibility(expend? View.GONE:View.VISIBLE);
    }
    /**
     * The Up arrow finishes this activity, returning to the screen below it on the back stack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Reloads on every return to the foreground, which is how changes made in AddSceneActivity
     * appear after it closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getSceneList();
    }
}
