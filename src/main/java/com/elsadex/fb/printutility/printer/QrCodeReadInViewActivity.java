package com.elsadex.fb.printutility.printer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.elsadex.fb.prt.PrintUtility.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.contract.PermissionContract;
import provider.PrinterInfoSource;

/**
 * Reads a printer's QR code from the camera preview. The code's text goes back to the caller as
 * one NDEF message (extra "NDEFMessage"), the same record an NFC tag carries, so both take the
 * same registration path. The caller's extra "isRegister" tells a registration from a job start.
 * Without a caller waiting for the result, the message starts the registration itself.
 */
@SuppressWarnings("deprecation")
public class QrCodeReadInViewActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "QrCodeReadInView";
	public static final String EXTRA_IS_REGISTER = "isRegister";
	public static final String EXTRA_NDEF_MESSAGE = "NDEFMessage";

	private final QRCodeReader reader = new QRCodeReader();
	private Camera camera;
	private SurfaceHolder surface;
	private boolean isRegister;

	/** Without the camera permission nothing can be read, so a refusal closes the reader. */
	private final ActivityResultLauncher<String> permissionLauncher =
			registerForActivityResult(new PermissionContract(), granted -> {
				if (granted) {
					openCamera();
				} else {
					finish();
				}
			});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_read_in_view);
		isRegister = getIntent().getBooleanExtra(EXTRA_IS_REGISTER, false);
		setTitle(isRegister ? R.string.str_printer_reg_by_qrcode : R.string.btn_register_qr);
		SurfaceView preview = findViewById(R.id.qr_surface_preview);
		preview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			permissionLauncher.launch(Manifest.permission.CAMERA);
		}
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			camera.setPreviewCallback(this);
		} catch (RuntimeException e) {
			Log.d(TAG, "No camera", e);
			camera = null;
			return;
		}
		if (surface != null) {
			startPreview(surface);
		}
	}

	@Override
	protected void onPause() {
		releaseCamera();
		super.onPause();
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surface = holder;
		if (camera != null) {
			startPreview(holder);
		}
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.d(TAG, "Preview failed", e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surface = null;
		releaseCamera();
	}

	/**
	 * Decodes one NV21 preview frame; a frame without a readable code waits for the next one.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (data == null || camera == null || isFinishing()) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
				data, size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			onCodeRead(result.getText());
		} catch (ReaderException e) {
			reader.reset();
		}
	}

	private void onCodeRead(String text) {
		NdefRecord record = NdefRecord.createMime(PrinterInfoSource.MIME_TYPE, text.getBytes(StandardCharsets.UTF_8));
		Intent data = new Intent();
		data.putExtra(EXTRA_IS_REGISTER, isRegister);
		data.putExtra(EXTRA_NDEF_MESSAGE, new NdefMessage(record));
		setResult(RESULT_OK, data);
		// Started without a caller waiting for the result (the search page's button): the code
		// goes to the registration that NFCQRRegisterActivity runs for a QR code.
		if (getCallingActivity() == null) {
			startActivity(data.setClass(this, NFCQRRegisterActivity.class));
		}
		finish();
	}
}
