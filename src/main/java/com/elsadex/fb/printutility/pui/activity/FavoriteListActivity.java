package com.elsadex.fb.printutility.pui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AlertDialog;

import com.elsadex.fb.prt.PrintUtility.R;

import app.copy.BaseDialogActivity;
import app.store.DialogUtils;
import app.store.FavoriteItem;
import app.store.FileSorter;
import app.store.JobDatabase;
import app.store.OptionalFavorite;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The saved favourites, in the saved sort order: a tap opens the favourite's job screen with its
 * settings, a long tap deletes it.
 */
public class FavoriteListActivity extends BaseDialogActivity {

	private ArrayList<FavoriteItem> favorites = new ArrayList<>();

	@SuppressWarnings("unchecked")
	private void loadFavorites() {
		JobDatabase jobDatabase = new JobDatabase(this);
		jobDatabase.openDefault();
		favorites = (ArrayList<FavoriteItem>) jobDatabase.getFavorites();
		jobDatabase.closeAll();
		FileSorter.sortFiles(favorites, controller.getSortOrder());

		ArrayList<HashMap<String, String>> rows = new ArrayList<>();
		for (FavoriteItem favorite : favorites) {
			HashMap<String, String> row = new HashMap<>();
			row.put("name", favorite.getName());
			row.put("type", getString(favorite.getJobTypeCode()));
			rows.add(row);
		}
		ListView listView = (ListView) findViewById(R.id.favorite_lst_list);
		listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "type" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	/**
	 * The screen of each job kind that keeps favourites; the print kinds are started from a file.
	 */
	private String screenOf(FavoriteItem favorite) {
		switch (favorite.getJobType()) {
			case SCAN_TO_MAIL:
				return ScanToEmailActivity.class.getName();
			case SCAN_TO_MB:
				return ScanToMailBoxActivity.class.getName();
			case FAX:
				return "com.elsadex.fb.printutility.pui.activity.FaxActivity";
			case COPY:
				return "com.elsadex.fb.printutility.pui.activity.CopyActivity";
			case SCAN_TO_MOBILE:
				return "com.elsadex.fb.printutility.ui.scan.ScanSettingActivity";
			default:
				return null;
		}
	}

	private void openFavorite(FavoriteItem favorite) {
		String screen = screenOf(favorite);
		if (screen == null) {
			return;
		}
		Intent intent = new Intent().setClassName(this, screen);
		new OptionalFavorite(favorite).putFavorite(intent);
		startActivity(intent);
	}

	private void confirmDelete(FavoriteItem favorite) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage(R.string.Msg_Favorite_Delete)
				.setPositiveButton(android.R.string.ok, (d, w) -> {
					JobDatabase jobDatabase = new JobDatabase(this);
					jobDatabase.openDefault();
					jobDatabase.deleteFavorite(favorite.getId());
					jobDatabase.closeAll();
					loadFavorites();
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
		addDialog(dialog);
		dialog.setOnDismissListener(d -> removeDialog(dialog));
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_list);
		DialogUtils.setActivityTitle(getString(R.string.menu_title_fav), this);
		ListView listView = (ListView) findViewById(R.id.favorite_lst_list);
		listView.setOnItemClickListener((parent, view, position, id) -> {
			if (transitioning) { return; }
			blockInputBriefly();
			openFavorite(favorites.get(position));
		});
		listView.setOnItemLongClickListener((parent, view, position, id) -> {
			confirmDelete(favorites.get(position));
			return true;
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		loadFavorites();
	}
}
