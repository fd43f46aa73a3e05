/*
 * Shows an About screen with the app's version and a title, and reports the view through sendView
 * on each creation.
 */
package com.zentania.zhongkao.app;

import android.os.Bundle;
import android.widget.TextView;

import com.zentania.zhongkao.R;
import com.zentania.zhongkao.util.AppUpgrade;
import com.daldaza.BaseSwipeActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseSwipeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the content is already in place when the
        // base class's onCreate runs.
        setContentView(R.layout.activity_about_us);
        super.onCreate(savedInstanceState);
        TextView mTextView = (TextView) findViewById(R.id.text);
        // With a version name of 1.0, the text reads "1.0 for Android".
        mTextView.setText(String.format("%s for Android", AppUpgrade.getVersionName(this)));
        setAppTitle();
        mApptitle.setTitle("关于我们", 0);
        sendView("关于我们");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
