/*
 * Edits a gathering's theme. The "themeName" extra prefills the field, and a null extra leaves it
 * empty. The right button returns the raw, untrimmed text under "themeName" with result code 1000
 * and finishes. The left button finishes without a result, so the caller gets null data and keeps
 * its old theme.
 */
package com.priraro.mangoplus.mainframe.startgather;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.priraro.mangoplus.BaseActivity;
import com.priraro.mangoplus.R;

public class GatherSetThemeActivity extends BaseActivity implements OnClickListener {
	private EditText themeText;
	private String themeName;
	
	private void saveTheme() {
		String text=themeText.getText().toString();
		Intent intent=new Intent();
		intent.putExtra("themeName", text);
		setResult(1000,intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left:
			this.finish();
			break;
		case R.id.right_text:
			saveTheme();
			break;
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gather_set_theme);
		themeName=getIntent().getStringExtra("themeName");
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.right_text).setOnClickListener(this);
		((TextView)findViewById(R.id.title)).setText(getString(R.string.gather_theme));
		themeText=(EditText)findViewById(R.id.gather_theme);
		themeText.setText(themeName);
	}
	
}
