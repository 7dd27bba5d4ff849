package com.elsadex.fb.printutility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elsadex.fb.printutility.settings.PrintSettings3;
import com.elsadex.fb.printutility.settings.SourceType;
import com.elsadex.fb.prt.PrintUtility.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.container.PrintJobHelper;
import app.store.OptionalFavorite;
import app.util.NamedUri;
import app.util.PrintImage;
import app.util.PrintUtil;
import source.FileType;
import source.PrintSource;

/**
 * Shows scanned or captured pages (pager with thumbnails); a page can be clipped or deleted, and
 * the pages are printed. Captured photos are corrected (page found and straightened) as they come
 * in.
 */
public class ScanPreviewActivity extends AppCompatActivity implements DropTargetListener.DropResultListener {

    /** Camera photos (ArrayList of file Uris), with EXTRA_FROM_CAMERA. */
    public static final String EXTRA_IMAGE_URIS = "EXTRA_IMAGE_URIS";
    public static final String EXTRA_FROM_CAMERA = "EXTRA_FROM_CAMERA";
    /** Scanned pages as the scan screens return them (ArrayList of file Uris). */
    public static final String EXTRA_SCANNED_URIS = "EXTRA_SCANNED_URIS";
    public static final String EXTRA_SCAN_RESULTS = "EXTRA_SCAN_RESULTS";
    public static final String EXTRA_BACKGROUND_MODE = "EXTRA_BACKGROUND_MODE";
    public static final String EXTRA_SCAN_PAUSED = "EXTRA_SCAN_PAUSED";
    public static final String EXTRA_ENCODED_URI = "EXTRA_ENCODED_URI";
    public static final String EXTRA_ERROR_TEXT = "EXTRA_ERROR_TEXT";

    private static final int REQUEST_CLIPPING = 1;

    private ImagePager imagePager;
    private boolean fromCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_preview);
        getSupportActionBar().setTitle(R.string.menu_preview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager pager = findViewById(R.id.scan_preview_pager);
        RecyclerView thumbnails = findViewById(R.id.scan_preview_thumbnails);
        thumbnails.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imagePager = new ImagePager(this, pager, thumbnails);
        ImagePager.ThumbnailAdapter adapter = imagePager.new ThumbnailAdapter() {
            @Override
            public void onItemTapped(int position) {
                imagePager.setCurrentPosition(position);
            }
        };
        imagePager.setThumbnailAdapter(adapter);
        pager.setOnDragListener(new DropTargetListener(this, DropTargetListener.ExtensionFilter.ACCEPT_EXTENSION_JPG_PNG_ONLY));

        Intent intent = getIntent();
        fromCamera = intent.getBooleanExtra(EXTRA_FROM_CAMERA, false);
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(EXTRA_IMAGE_URIS);
        if (uris == null) {
            uris = intent.getParcelableArrayListExtra(EXTRA_SCANNED_URIS);
        }
        if (uris == null) {
            uris = intent.getParcelableArrayListExtra(EXTRA_SCAN_RESULTS);
        }
        ArrayList<NamedUri> items = new ArrayList<NamedUri>();
        if (uris != null) {
            for (Uri uri : uris) {
                items.add(new NamedUri(new File(uri.getPath()).getName(), uri));
            }
        }
        imagePager.addItems(items);
        thumbnails.setAdapter(adapter);
        if (fromCamera) {
            correctPages(imagePager.getItems());
        }

        findViewById(R.id.scan_preview_btn_clip).setOnClickListener(v -> openClipping());
        findViewById(R.id.scan_preview_btn_delete).setOnClickListener(v -> deletePage());
        findViewById(R.id.scan_preview_btn_print).setOnClickListener(v -> print());
    }

    /**
     * Each photo's corrected copy is written beside it and shown in its place once it is there;
     * a photo in which no page is found stays as it is.
     */
    private void correctPages(final List<ImagePager.ImageItem> pages) {
        new Thread(() -> {
            for (int i = 0; i < pages.size(); i++) {
                final ImagePager.ImageItem page = pages.get(i);
                String path = page.getData().getUri().getPath();
                final String corrected = PrintUtil.toCorrectedFileName(path);
                if (PrintUtil.correctImage(getApplicationContext(), path, corrected) == 0) {
                    final int position = i;
                    runOnUiThread(() -> {
                        page.setEditedUri(Uri.fromFile(new File(corrected)));
                        page.setEdited(true);
                        imagePager.thumbnailAdapter.notifyItemChanged(position);
                        imagePager.pagerAdapter.refreshPage(position);
                    });
                }
            }
        }).start();
    }

    private void openClipping() {
        if (imagePager.getCount() == 0) {
            return;
        }
        Intent intent = new Intent(this, ClippingActivity.class);
        intent.putExtra(ClippingActivity.targetImagePathKey, imagePager.getCurrentOriginalUri().getPath());
        startActivityForResult(intent, REQUEST_CLIPPING);
    }

    /** The page shown is dropped, and its files with it. */
    private void deletePage() {
        if (imagePager.getCount() > 0) {
            imagePager.removeCurrent();
        }
    }

    /**
     * The pages as shown (clipped or corrected where they are) are printed as pictures on the
     * current printer, as the settings screen prints its QR code.
     */
    private void print() {
        List<PrintImage> images = new ArrayList<PrintImage>();
        for (ImagePager.ImageItem item : imagePager.getItems()) {
            images.add(new PrintImage(item.isEdited() ? item.getUri() : item.getData().getUri(), this));
        }
        if (images.isEmpty()) {
            return;
        }
        Intent intent = PrintJobHelper.createPrintIntent(this, PicPrintBypassActivity.class,
                new PrintSettings3(SourceType.Image, getApplicationContext()), images, false);
        if (intent != null) {
            intent.putExtra(PrintSettingActivity.EXTRA_FILE_TYPE, fromCamera ? FileType.Camera : FileType.Image);
            intent.putExtra(PrintSettingActivity.EXTRA_PRINT_SOURCE, PrintSource.Local);
            PrintFlagExtra.copyFlag(getIntent(), intent);
            OptionalFavorite.transferFavorite(getIntent(), intent);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CLIPPING && resultCode == Activity.RESULT_OK && data != null) {
            String clipped = data.getStringExtra(ClippingActivity.targetImagePathKey);
            if (clipped != null) {
                imagePager.setCurrentUri(Uri.fromFile(new File(clipped)));
                imagePager.setCurrentEdited(true);
                imagePager.refreshCurrent();
            }
        }
    }

    /** Dropped pictures, copied into the cache, are added as pages. */
    @Override
    public void onDropResult(ArrayList<NamedUri> items, int result) {
        if (result >= 0) {
            imagePager.addItems(items);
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
