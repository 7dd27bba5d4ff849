package com.elsadex.fb.printutility.printer;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elsadex.fb.prt.PrintUtility.R;

import app.discovery.BonjourFragment;
import app.discovery.IpAddressFragment;

/**
 * Registers a printer: page 0 searches the network (and Wi-Fi Direct), page 1 takes an IP address.
 * The page that registers a printer selects it and closes this screen with RESULT_OK.
 */
public class RegisterPrinterActivity extends AppCompatActivity {
	private static final String KEY_PAGE = "key_current_page";
	private static final String[] PAGE_TAGS = {"register_page_search", "register_page_ipaddress"};

	private Button[] tabButtons;
	private int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_printer);
		setTitle(R.string.register_printer_title);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		tabButtons = new Button[]{findViewById(R.id.register_btn_tabSearch), findViewById(R.id.register_btn_tabIpAddress)};
		for (int i = 0; i < tabButtons.length; i++) {
			final int page = i;
			tabButtons[i].setOnClickListener(v -> setCurrentPage(page));
		}
		setCurrentPage(savedInstanceState != null ? savedInstanceState.getInt(KEY_PAGE) : 0);
	}

	private Fragment createPage(int page) {
		Fragment fragment = (page == 0) ? new BonjourFragment() : new IpAddressFragment();
		// The search page reads the reconnect request that the print screen puts in the intent.
		fragment.setArguments(getIntent().getExtras());
		return fragment;
	}

	/**
	 * Shows page 0 (search) or 1 (IP address); the other page keeps its state while hidden.
	 */
	public void setCurrentPage(int page) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		for (int i = 0; i < PAGE_TAGS.length; i++) {
			Fragment fragment = fm.findFragmentByTag(PAGE_TAGS[i]);
			if (i == page) {
				if (fragment == null) {
					transaction.add(R.id.register_layout_page, createPage(i), PAGE_TAGS[i]);
				} else {
					transaction.show(fragment);
				}
			} else if (fragment != null) {
				transaction.hide(fragment);
			}
			tabButtons[i].setEnabled(i != page);
		}
		transaction.commitNow();
		currentPage = page;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_PAGE, currentPage);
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
