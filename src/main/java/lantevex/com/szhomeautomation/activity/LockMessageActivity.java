package lantevex.com.szhomeautomation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.adapter.MyBaseAdapter;
import lantevex.com.szhomeautomation.model.LockMessage;
import lantevex.com.szhomeautomation.model.device.Lock;

/**
 * The stored event messages of one lock, newest first.
 */
public class LockMessageActivity extends BaseActivity {

    public static void startMyActivity(Context context, Lock lock) {
        Intent intent = new Intent(context, LockMessageActivity.class);
        intent.putExtra("lock", lock);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_message);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Lock lock = (Lock) getIntent().getSerializableExtra("lock");
        ListView listView = (ListView) findViewById(R.id.message_list);
        listView.setEmptyView(findViewById(R.id.empty_view));
        MessageAdapter adapter = new MessageAdapter(this);
        adapter.setList(LockMessage.findByMac(lock.getId()), false);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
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

    private static class MessageAdapter extends MyBaseAdapter {

        MessageAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.list_item_lock_message, viewGroup, false);
            }
            LockMessage message = (LockMessage) getItem(position);
            ((TextView) view.findViewById(R.id.title)).setText(message.getTitle());
            ((TextView) view.findViewById(R.id.time)).setText(message.getTime());
            ((TextView) view.findViewById(R.id.content)).setText(message.getContent());
            ((TextView) view.findViewById(R.id.user_type)).setText(message.getUserType());
            return view;
        }
    }
}
