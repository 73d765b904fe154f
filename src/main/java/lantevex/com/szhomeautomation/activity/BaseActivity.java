package lantevex.com.szhomeautomation.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: each screen joins and leaves its events in registerEvent and
 * unregisterEvent, from creation until it is destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        registerEvent();
    }

    @Override
    protected void onDestroy() {
        unregisterEvent();
        super.onDestroy();
    }

    abstract void registerEvent();

    abstract void unregisterEvent();
}
