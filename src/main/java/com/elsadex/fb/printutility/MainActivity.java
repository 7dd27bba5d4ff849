package com.elsadex.fb.printutility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsadex.fb.printutility.printer.PrinterBannerFragment;
import com.elsadex.fb.prt.PrintUtility.R;


/**
 * Home: the current printer's banner and one tile a service. The EULA comes first while the
 * user has not accepted it for this version. Each tile and menu item opens its screen by name.
 */
public class MainActivity extends AppCompatActivity implements MenuAdapter.OnMenuClickListener {
    /** Folder under the external cache that shared files are copied into before printing. */
    public static final String EXTRA_PRINT = "print";
    /** The file under the external cache that a content Uri is copied into for its preview. */
    public static final String TEMP_FILE_NAME = "temp_file";
    /** Boolean extra: open a job screen without its support dialog. */
    public static final String EXTRA_OMIT_DIALOG = "extra_omit_dialog";

    private static final int REQUEST_LICENSE = 1;
    private static final int REQUEST_DOCUMENT = 2;
    private static final int MENU_SETTINGS = 1;
    private static final int MENU_CUSTOM_UI = 2;

    /** What the Print tile offers to pick: the documents the document print takes. */
    private static final String[] PRINTABLE_TYPES = {
            "application/pdf", "application/xdw", "application/xbd",
            "application/vnd.fujifilm.fb.docuworks", "application/vnd.fujifilm.fb.docuworks.binder"};

    private MenuAdapter menuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        RecyclerView menuView = findViewById(R.id.main_rcv_menu);
        menuView.setLayoutManager(new GridLayoutManager(this, 2));
        menuAdapter = new MenuAdapter(this);
        menuAdapter.setOnMenuClickListener(this);
        menuView.setAdapter(menuAdapter);

        if (savedInstanceState == null) {
            PrinterBannerFragment banner = new PrinterBannerFragment();
            Bundle args = new Bundle();
            args.putSerializable(PrinterBannerFragment.statusCheckTypeKey,
                    PrinterBannerFragment.StatusCheckType.SOCKET_CONNECTION);
            banner.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.main_layout_banner, banner).commit();

            if (LicenseActivity.isVersionChanged(this)) {
                startActivityForResult(new Intent(this, LicenseActivity.class), REQUEST_LICENSE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shown tiles and the greyed ones follow the settings and the current printer.
        menuAdapter.update();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.menu_title_setting);
        menu.add(Menu.NONE, MENU_CUSTOM_UI, Menu.NONE, R.string.custom_ui_title);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SETTINGS) {
            openScreen("com.elsadex.fb.printutility.ApplicationSettingActivity");
            return true;
        } else if (item.getItemId() == MENU_CUSTOM_UI) {
            openScreen("com.elsadex.fb.printutility.CustomUIActivity");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * @param iconRes the tile's icon, which MenuAdapter hands on in place of the position
     */
    @Override
    public void onMenuClick(View view, int iconRes) {
        switch (iconRes) {
            // Print and Cloud (shown in its place during a cloud-print session) both pick a
            // document; DocPrintBypassActivity sends it to the upload or the print settings.
            case R.drawable.print:
            case R.drawable.print_grayout:
            case R.drawable.ipm_title_iwpro_print: {
                Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                pick.addCategory(Intent.CATEGORY_OPENABLE);
                pick.setType("*/*");
                pick.putExtra(Intent.EXTRA_MIME_TYPES, PRINTABLE_TYPES);
                startActivityForResult(pick, REQUEST_DOCUMENT);
                break;
            }
            case R.drawable.scan:
            case R.drawable.scan_grayout:
                openScreen("com.elsadex.fb.printutility.ui.scan.ScanSettingActivity");
                break;
            case R.drawable.camera_print:
            case R.drawable.camera_print_grayout:
                openScreen("com.elsadex.fb.printutility.CameraCaptureActivity");
                break;
            case R.drawable.service_copy:
            case R.drawable.service_copy_grayout:
                openScreen("com.elsadex.fb.printutility.pui.activity.CopyActivity");
                break;
            case R.drawable.service_scan_to_mail:
            case R.drawable.service_scan_to_mail_grayout:
                openScreen("com.elsadex.fb.printutility.pui.activity.ScanToEmailActivity");
                break;
            case R.drawable.service_scan_to_mb:
            case R.drawable.service_scan_to_mb_grayout:
                openScreen("com.elsadex.fb.printutility.pui.activity.ScanToMailBoxActivity");
                break;
            case R.drawable.service_fax:
            case R.drawable.service_fax_grayout:
                openScreen("com.elsadex.fb.printutility.pui.activity.FaxActivity");
                break;
            case R.drawable.service_favorite:
            case R.drawable.service_favorite_grayout:
                openScreen("com.elsadex.fb.printutility.pui.activity.FavoriteListActivity");
                break;
            default:
                break;
        }
    }

    private void openScreen(String className) {
        startActivity(new Intent().setClassName(this, className));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LICENSE && resultCode != Activity.RESULT_OK) {
            // Declining the EULA closes the app.
            finish();
        } else if (requestCode == REQUEST_DOCUMENT && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            printDocument(data.getData());
        }
    }

    /** A picked document goes the way a shared one does: to the cloud upload or the document print. */
    private void printDocument(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getContentResolver().getType(uri));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setClassName(this, "com.elsadex.fb.printutility.DocPrintBypassActivity");
        startActivity(intent);
    }
}
