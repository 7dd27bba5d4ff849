package com.elsadex.fb.printutility.printer;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.elsadex.fb.prt.PrintUtility.R;

import app.discovery.PrinterListAdapter;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;

/**
 * Chooses the current printer among the registered ones, or registers a new one. Either way it
 * closes with RESULT_OK once a printer is selected.
 */
public class SelectPrinterActivity extends AppCompatActivity {
	private static final int REGISTER_REQUEST_CODE = 14514;

	private PrinterListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_printer);
		setTitle(R.string.select_printer_title);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.select_layout_banner, new PrinterBannerFragment())
					.commit();
		}

		adapter = new PrinterListAdapter(this);
		ListView list = findViewById(R.id.select_lst_printers);
		list.setAdapter(adapter);
		list.setOnItemClickListener((parent, view, position, id) -> {
			PrinterInfo2 printer = (PrinterInfo2) adapter.getItem(position);
			printer.setLastUsedDate(System.currentTimeMillis());
			PrinterManager.getInstance().select(printer);
			setResult(RESULT_OK);
			finish();
		});

		findViewById(R.id.select_btn_register).setOnClickListener(
				v -> startActivityForResult(new Intent(this, RegisterPrinterActivity.class), REGISTER_REQUEST_CODE));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A printer edited or deleted on the status screen shows as it is now.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REGISTER_REQUEST_CODE && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
