/*
 * Shown when a scan search finds nothing; the user can type a keyword instead, which is handed to
 * SearchActivity.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;

/**
 * 扫描搜索空数据界面
 */
@Animation
@Header(cText = "搜索结果")
public class ScanEmptyActivity extends HptBaseActivity {
	/**
	 * 搜索框
	 */
	@Id(R.id.scan_edittext)
	private EditText searchInput;

	/**
	 * 扫描搜索
	 */
	@Id(R.id.scan_search_btn)
	private TextView searchButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_empty);

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String search = searchInput.getText().toString();
				// An empty box does nothing and leaves this page open.
				if (!TextUtils.isEmpty(search)) {
					Bundle bundle = new Bundle();
					// SearchActivity reads the typed text under the key "keyword".
					bundle.putString("keyword", search);
					goIntent(SearchActivity.class, bundle);
					noAnimFinish();
				}
			}
		});
	}
}
