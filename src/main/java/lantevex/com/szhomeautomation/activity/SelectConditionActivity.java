/*
 * Presents three ways of combining a strategy's conditions and returns the choice as the integer
 * "type" extra: 0 for all conditions, 1 for any, 2 for custom. Tapping view_null closes the screen
 * without setting a result, so the caller receives RESULT_CANCELED. It extends Activity directly
 * rather than BaseActivity, so it has no event hooks.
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

public class SelectConditionActivity extends Activity implements View.OnClickListener{
    private Context mContext = null;

    private View view_null;
    private TextView tv_all_conditions,tv_any_conditions,tv_custom;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_condition);
        mContext = this;

        view_null = findViewById(R.id.view_null);
        tv_all_conditions = (TextView) findViewById(R.id.tv_all_conditions);
        tv_any_conditions = (TextView) findViewById(R.id.tv_any_conditions);
        tv_custom = (TextView) findViewById(R.id.tv_custom);
        view_null.setOnClickListener(this);
        tv_all_conditions.setOnClickListener(this);
        tv_any_conditions.setOnClickListener(this);
        tv_custom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Built on every click, even for view_null, where it is discarded. The AddStrategyActivity
        // component is not used to route the result.
        Intent intent = new Intent(mContext,AddStrategyActivity.class);
        switch (v.getId()){
            case R.id.view_null:
                finish();
                break;
            case R.id.tv_all_conditions:
                intent.putExtra("type",0);
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.tv_any_conditions:
                intent.putExtra("type",1);
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.tv_custom:
                intent.putExtra("type",2);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }
}
