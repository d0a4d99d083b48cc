/*
 * Displays the text passed in the "comment" Intent extra. initView reads the extra and initData
 * shows it, so initView must run first.
 */
package com.fenratix.delivery.activity;

import android.widget.TextView;

import com.fenratix.delivery.R;

public class CommentActivity extends BaseActivity {
	String comment;
	private TextView commentView;

	@Override
	public void setListener() {

	}

	@Override
	public void initView() {
		BaseSetContentView(R.layout.activity_comment);
		commentView = (TextView) findViewById(R.id.comment);
		comment = getIntent().getStringExtra("comment");
		tv_header_text.setText("");
	}

	@Override
	public void initData() {
		commentView.setText(comment);
	}

}
