/*
 * Offers three repeat modes and returns the tapped one as a "type" extra of "once", "everyday" or
 * "custom" with `RESULT_OK`. Tapping the empty area finishes without a result, so the caller gets
 * `RESULT_CANCELED`.
 */
package lantevex.com.szhomeautomation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import lantevex.com.szhomeautomation.R;

public class SelectTimesActivity extends Activity implements View.OnClickListener {
    private Context mContext = null;

    private View view_null;
    private TextView tv_once;
    private TextView tv_everyday;
    private TextView tv_custom;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_times);
        mContext = this;
        view_null = findViewById(R.id.view_null);
        tv_once = (TextView) findViewById(R.id.tv_once);
        tv_everyday = (TextView) findViewById(R.id.tv_everyday);
        tv_custom = (TextView) findViewById(R.id.tv_custom);

        // All four views share the single `onClick` below, which switches on the view id.
        view_null.setOnClickListener(this);
        tv_once.setOnClickListener(this);
        tv_everyday.setOnClickListener(this);
        tv_custom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The intent is built for every click but is unused when the empty area is tapped. Each
        // mode sets the result before finish so the caller receives it.
        Intent intent = new Intent(mContext, AddTimerActivity.class);
        switch (v.getId()) {
            case R.id.view_null:
                finish();
                break;
            case R.id.tv_once:
                intent.putExtra("type", "once");
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_everyday:
                intent.putExtra("type", "everyday");
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_custom:
                intent.putExtra("type", "custom");
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
