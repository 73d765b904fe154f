/*
 * Shows a four-page introduction in a pager and closes itself when the start button on the last
 * page is tapped. onCreate sets the layout, binds the pager field, hides the action bar when there
 * is one, and then builds the pages in init.
 */
package lantevex.com.szhomeautomation.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import lantevex.com.szhomeautomation.R;
import lantevex.com.szhomeautomation.adapter.ViewPagerAdapter;

public class IntroduceActivity extends BaseActivity implements View.OnClickListener {

    private List<View> views;
    private Button btn_start;

    private Context mContext = this;
    private ViewPagerAdapter viewPagerAdapter = null;

    @Bind(R.id.viewpager)ViewPager viewpager;

    private static final int[] pics = {
            R.layout.layout_navigation_first,
            R.layout.layout_navigation_second,
            R.layout.layout_navigation_third,
            R.layout.layout_navigation_fourth
    };

    /**
     * Inflates the four page layouts in display order and hands them to the pager; it must run
     * after ButterKnife.bind, because it sets the adapter on the bound pager field.
     */
    private void init() {
        views = new ArrayList<View>();
        View introduceFirst = View.inflate(mContext, R.layout.layout_navigation_first, null);
        View introduceSecond = View.inflate(mContext, R.layout.layout_navigation_second, null);
        View introduceThird = View.inflate(mContext, R.layout.layout_navigation_third, null);
        View introduceFourth = View.inflate(mContext, R.layout.layout_navigation_fourth, null);
        views.add(introduceFirst);
        views.add(introduceSecond);
        views.add(introduceThird);
        views.add(introduceFourth);
        // Only the fourth page's start button gets this activity as its listener, and onClick
        // finishes the activity for that id while ignoring any other id.
        btn_start = (Button) introduceFourth.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(this);
        viewPagerAdapter = new ViewPagerAdapter(views);
        viewpager.setAdapter(viewPagerAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_start:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        init();
    }

    @Override
    void registerEvent() {

    }

    @Override
    void unregisterEvent() {

    }
}
