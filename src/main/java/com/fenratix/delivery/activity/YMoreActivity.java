/*
 * Shows the inviter phone number stored in preferences, and opens the invite and help screens
 * through annotated click handlers.
 */
package com.fenratix.delivery.activity;

import android.view.View;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.util.PreferenceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 更多: the inviter and help.
 */
public class YMoreActivity extends BaseActivity {

    @ViewInject(R.id.inviterTextView)
    TextView inviterTextView;

    @Override
    public void initView() {
        BaseSetContentView(R.layout.activity_more);
        // Injection must follow BaseSetContentView, because the annotated view and click targets
        // are looked up in the layout it sets.
        ViewUtils.inject(this);
        tv_header_text.setText("更多");
    }

    @Override
    public void initData() {
        // The "inviterphonenumber" preference defaults to an empty string, so the field stays
        // blank when none is stored.
        inviterTextView.setText((String) PreferenceUtils.getPreference(this, "inviterphonenumber", ""));
    }

    @Override
    public void setListener() {
    }

    /** InviteActivity comes back by starting this screen anew, so this one closes. */
    @OnClick(R.id.inviterLinearLayout)
    public void invite(View v) {
        startActivity(InviteActivity.class);
        finish();
    }

    @OnClick(R.id.helpTextView)
    public void help(View v) {
        startActivity(HelpActivity.class);
    }
}
