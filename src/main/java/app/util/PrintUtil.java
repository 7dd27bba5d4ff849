/*
 * Static helpers for an Android printing app that show alert dialogs, wrap reflection and file I/O
 * so that failures return null or false instead of throwing, copy shared content into app folders,
 * and sort files by MIME type and extension. The dialog helpers write the static listener fields
 * first and then show AlertDialogFragment, which reads those fields when it builds its dialog, so
 * only the most recently requested dialog's listeners are in effect. The Wi‑Fi helpers keep one
 * saved SSID/BSSID pair in default shared preferences and compare the current connection against
 * it. The extension arrays at the end of the class feed both the isSupported checks and the
 * selection checks, which return the codes 10, 11 or -10.
 */
package app.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.elsadex.fb.printutility.DropTargetListener;
import com.elsadex.fb.printutility.MainActivity;
import com.elsadex.fb.printutility.dicelib.Dice;
import com.elsadex.fb.prt.PrintUtility.R;

import app.container.IntentActions;
import app.container.PrintJobHelper;
import app.container.PrintUtilApp;
import app.pdfrender.PdfSession;
import app.pdfrender.RenderListener;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;
import source.FileType;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Common utilities.
 */
public class PrintUtil {
    /**
     * A single formatter instance shared by all callers; it produces text such as 14:05:09.123.
     */
    public static DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    /**
     * AlertDialogの「OK」ボタンのリスナ.
     */
    static DialogInterface.OnClickListener positiveListener = null;

    /**
     * AlertDialogの「キャンセル」ボタンのリスナ.
     */
    static DialogInterface.OnClickListener negativeListener = null;

    /**
     * AlertDialogの中立ボタンのリスナ
     */
    static DialogInterface.OnClickListener neutralListener = null;

    /**
     * AlertDialogの dismissListener
     */
    static DialogInterface.OnDismissListener dismissListener = null;

    /**
     * AlertDialogFragment
     */
    public static class AlertDialogFragment extends DialogFragment {

        /**
         * Builds the dialog from the argument Bundle plus the static listener fields; the
         * listeners are read when the dialog is created, not restored from saved state.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // Every show helper in this class sets the arguments before calling show, so args is
            // non-null on those paths.
            Bundle args = getArguments();
            String title = args.getString("title");
            String message = args.getString("message");
            String pbtn = args.getString("pos_btn_msg");
            String nbtn = args.getString("neg_btn_msg");
            String loadbtn = args.getString("neutral_btn_msg");

            // A missing or empty button text falls back to the platform OK or Cancel string, so a
            // positive button always gets a label.
            if (TextUtils.isEmpty(pbtn)) {
                pbtn = getString(android.R.string.ok);
            }
            if (TextUtils.isEmpty(nbtn)) {
                nbtn = getString(android.R.string.cancel);
            }

            // Title and message are set only when present; showWifiSettingsDialog passes a null
            // title and so gets a dialog with a message only.
            if (title != null) {
                builder.setTitle(title);
            }
            if (message != null) {
                builder.setMessage(message);
            }

            // The negative button is added only when a negative listener is stored; a caller that
            // gives neg_btn_msg without a listener gets no negative button.
            if (negativeListener != null) {
                builder.setNegativeButton(nbtn, negativeListener);
            }

            // The neutral button depends only on the stored neutral listener, and its label is
            // used as given, with no default.
            if (neutralListener != null) {
                builder.setNeutralButton(loadbtn, neutralListener);
            }

            // The flag is set on the fragment as well as on the builder because DialogFragment
            // applies its own cancelable setting to the dialog it manages, which would replace the
            // builder's value.
            if (!args.getBoolean("cancelable")) {
                setCancelable(false);
            }
            // The positive button is always added; the show helpers always store a non-null
            // positive listener before showing.
            builder.setCancelable(args.getBoolean("cancelable"))
                    .setPositiveButton(pbtn, positiveListener);
            return builder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
        }
    }

    /**
     * Get GPSがEnabledか.
     *
     * @param context コンテキスト
     * @return in case is enabled
     */
    public static boolean isGpsEnabled(Context context) {
        // Checks only the GPS provider; other location providers are not consulted.
        LocationManager manager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Load class.
     *
     * @param name class name
     * @return class or null
     */
    public static Class<?> loadClass(String name) {
        // Catching Throwable means a missing class and a class whose static initialisation fails
        // both give null.
        Class<?> cls;
        try {
            cls = Class.forName(name);
        } catch (Throwable ex) {
            cls = null;
        }
        return cls;
    }

    /**
     * Create new instance.
     *
     * @param className クラス名
     * @param args      コンストラクタの引数
     * @return new instance
     */
    public static Object newInstance(String className, Object... args) {
        // An unknown class name gives null before any constructor lookup.
        Class<?> cls = loadClass(className);
        if (cls == null) {
            return null;
        }

        // Only an explicit null array takes this branch; calling with no arguments passes an empty
        // array and instead goes through getConstructor with zero types, which also finds the
        // public no-arg constructor.
        if (args == null) {
            try {
                return cls.newInstance();
            } catch (Throwable ex) {
                // type mismatch etc.
                return null;
            }
        }

        // If any argument is null, typeArgs is null, getConstructor then looks up the no-arg
        // constructor, and newInstance with the non-empty args fails, so the result is null.
        Class<?>[] typeArgs = getParameterTypes(args);
        Object r = null;
        try {
            // Only public constructors match, and matching is exact on the converted types: an
            // Integer argument needs a constructor taking int, not Integer or Object.
            Constructor<?> constructor = cls.getConstructor(typeArgs);
            r = constructor.newInstance(args);
        } catch (Throwable ex) {
            // type mismatch etc.
            r = null;
        }
        return r;
    }

    /**
     * メソッドの引数から型を求める.
     *
     * @param args メソッドの引数
     * @return 型
     */
    private static Class<?>[] getParameterTypes(Object... args) {
        // Maps each argument to its runtime class and turns boxed Boolean, Byte, Integer, Long,
        // Float and Double into primitives; Short and Character stay boxed. For example, ("a", 3)
        // gives {String.class, int.class}.
        Class<?>[] r = new Class<?>[args.length];
        for (int i = 0; i < r.length; ++i) {
            Object argObj = args[i];
            // A null argument has no runtime class, so the whole array is abandoned and null is
            // returned.
            if (argObj == null) {
                return null;
            }
            Class<?> cls = argObj.getClass();
            if (cls == Boolean.class) {
                cls = boolean.class;
            } else if (cls == Byte.class) {
                cls = byte.class;
            } else if (cls == Integer.class) {
                cls = int.class;
            } else if (cls == Long.class) {
                cls = long.class;
            } else if (cls == Float.class) {
                cls = float.class;
            } else if (cls == Double.class) {
                cls = double.class;
            }
            r[i] = cls;
        }
        return r;
    }

    /**
     * Invoke method of the given class.
     *
     * @param clazz  クラス
     * @param owner  オーナー
     * @param name   メソッド名
     * @param params パラメタ
     * @return 成功すれば結果が、失敗すれば null が返る
     */
    public static Object invokeStatic(Class<?> clazz, Object owner, String name, Object... params) {
        // Also serves instance methods when owner is non-null; getMethod finds only public
        // methods, including inherited ones, whose parameter types match exactly.
        Class<?>[] paramTypes = getParameterTypes(params);
        Method method = findMethod(clazz, name, paramTypes);
        if (method == null) {
            return null;
        }
        // Exceptions from the call are swallowed, so null can mean no such method, a failed call,
        // a void method or a method that returned null.
        return invokeMethodResult(method, owner, params);
    }

    /**
     * Invoke method.
     *
     * @param owner  オーナー
     * @param name   メソッド名
     * @param params パラメタ
     * @return 成功すれば結果が、失敗すれば null が返る
     */
    public static Object invokeMethod(Object owner, String name, Object... params) {
        // Passing a Class as owner calls a static method with a null receiver; any other object is
        // used as the receiver, and its runtime class is searched.
        Class<?> clazz = getClassOf(owner);
        return invokeStatic(clazz, (clazz == owner ? null : owner), name, params);
    }

    /**
     * get class of.
     *
     * @param owner オーナー
     * @return クラス
     */
    public static Class<?> getClassOf(Object owner) {
        // A Class argument is returned as is, so callers can name static targets directly; a null
        // owner throws NullPointerException at getClass.
        if (owner instanceof Class<?>) {
            return (Class<?>) owner;
        }
        return owner.getClass();
    }

    /**
     * Invoke method.
     *
     * @param method メソッド
     * @param owner  オーナー
     * @param params パラメタ
     * @return 成功すれば結果が、失敗すれば null が返る
     */
    public static Object invokeMethodResult(Method method, Object owner, Object... params) {
        Object r = null;
        try {
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException;
            // catching Throwable turns that, and any argument or access error, into null.
            r = method.invoke(owner, params);
        } catch (Throwable ex) {
            r = null;
        }
        return r;
    }

    /**
     * Invoke method.
     *
     * @param method メソッド
     * @param owner  オーナー
     * @param params パラメタ
     * @return 成功すれば true が返る
     */
    public static boolean tryInvokeMethodObj(Method method, Object owner, Object... params) {
        // Unlike invokeMethodResult, this separates success from failure, which suits void
        // methods.
        boolean result = true;
        try {
            method.invoke(owner, params);
        } catch (Throwable ex) {
            // type mismatch or method raised exception
            result = false;
        }
        return result;
    }

    /**
     * Invoke method.
     *
     * @param owner  オーナー
     * @param name   メソッド名
     * @param params パラメタ
     * @return 成功すれば true が返る
     */
    public static boolean tryInvokeMethod(Object owner, String name, Object... params) {
        // Uses the same owner rule as invokeMethod: a Class means a static call, anything else an
        // instance call.
        Class<?> clazz = getClassOf(owner);
        return tryInvokeStatic(clazz, (clazz == owner ? null : owner), name, params);
    }

    /**
     * Invoke method of the given class.
     *
     * @param clazz  クラス
     * @param owner  オーナー
     * @param name   メソッド名
     * @param params パラメタ
     * @return 成功すれば true が返る
     */
    public static boolean tryInvokeStatic(Class<?> clazz, Object owner, String name, Object... params) {
        // A missing method gives false without any call being attempted.
        Class<?>[] paramTypes = getParameterTypes(params);
        Method method = findMethod(clazz, name, paramTypes);
        if (method == null) {
            return false;
        }
        return tryInvokeMethodObj(method, owner, params);
    }

    /**
     * Find method.
     *
     * @param clazz  クラス
     * @param name   メソッド名
     * @param params パラメタ
     * @return メソッドまたは null が返る
     */
    public static Method findMethod(Object clazz, String name, Class<?>... params) {
        Method r = null;
        // Accepts either a Class or an instance; a null params array, as produced when an argument
        // was null, selects the overload with no parameters.
        Class<?> cls = getClassOf(clazz);
        try {
            r = cls.getMethod(name, params);
        } catch (Throwable ex) {
            r = null;
        }
        return r;
    }

    /**
     * スレッドをjoinする.
     *
     * @param thread join するスレッド
     */
    public static void joinThread(Thread thread) {
        // A null thread is ignored; if join throws, the error is logged and the method returns
        // without waiting further.
        if (thread == null) {
            return;
        }
        try {
            thread.join();
        } catch (Throwable ex) {
            Log.e("PrintUtil.Util", "thread.join() failed. " + ex);
        }
    }

    /**
     * ファイルを開く（ FileOutputStream を取得する）.
     *
     * @param file ファイル
     * @return FileOutputStream（失敗時はnullが返る）
     */
    public static FileOutputStream openFileOutputStream(File file) {
        // Creates or truncates the file; the caller owns the stream and must close it, for example
        // with closeQuietly.
        FileOutputStream r = null;
        try {
            r = new FileOutputStream(file);
        } catch (Throwable ex) {
            Log.e("PrintUtil.Util", "new FileOutputStream(file) failed. " + ex);
            r = null;
        }
        return r;
    }

    /**
     * ファイルをオープンする（RandomAccessFile を取得する）.
     *
     * @param file ファイル
     * @param mode モード
     * @return RandomAccessFile（失敗時はnullが返る）
     */
    public static RandomAccessFile openRandomAccessFile(File file, String mode) {
        // The mode string follows RandomAccessFile, such as "r" or "rw"; an invalid mode or a
        // missing file in "r" mode gives null.
        RandomAccessFile r = null;
        try {
            r = new RandomAccessFile(file, mode);
        } catch (Throwable ex) {
            Log.e("PrintUtil.Util", "new RandomAccessFile(file, " + mode + ") failed. " + ex);
            r = null;
        }
        return r;
    }

    /**
     * ファイル長を設定（拡張）する.
     *
     * @param randomAccessFile ファイル
     * @param size             サイズ
     * @return 成功／失敗
     */
    public static boolean setFileLength(RandomAccessFile randomAccessFile, long size) {
        // Grows or shrinks the file to size; processMappedFile relies on this so that mapping
        // length bytes from offset 0 stays within the file.
        boolean r = true;
        try {
            randomAccessFile.setLength(size);
        } catch (Throwable ex) {
            Log.e("PrintUtil.Util", "file.setLength(" + size + ") failed. " + ex);
            r = false;
        }
        return r;
    }

    /**
     * ファイルをMAPする（ByteBufferを取得）.
     *
     * @param fileChannel ファイルチャンネル
     * @param mode        モード
     * @param position    ポジション
     * @param size        サイズ
     * @return ByteBuffer（失敗時はnullが返る）
     */
    public static MappedByteBuffer mapFileChannel(
            FileChannel fileChannel, FileChannel.MapMode mode, long position, long size) {
        // A null channel gives null without logging; processMappedFile's null check covers this
        // the same way as a failed map.
        if (fileChannel == null) {
            return null;
        }

        MappedByteBuffer r;
        try {
            // Errors such as a size above Integer.MAX_VALUE or an I/O failure are caught and give
            // null.
            r = fileChannel.map(mode, position, size);
        } catch (Throwable ex) {
            Log.e("PrintUtil.Util", "channel.map() failed. " + ex);
            r = null;
        }
        return r;
    }

    /**
     * Closeable を閉じる.
     *
     * @param closeable クローズ可能なオブジェクト
     * @return 成功／失敗
     */
    public static boolean closeQuietly(Closeable closeable) {
        // Null counts as success, so callers can pass a resource that was never opened.
        if (closeable == null) {
            return true;
        }
        try {
            closeable.close();
            return true;
        } catch (Throwable ex) {
            Log.e("PrintUtil.Util", "closeable.close() failed. " + ex);
            return false;
        }
    }

    /**
     * 与えられたサイズの ByteBuffer を allocateDirect する.
     *
     * @param size サイズ
     * @return ByteBuffer（失敗時はnullが返る）
     */
    public static ByteBuffer allocateDirectBuffer(int size) {
        // A negative size throws IllegalArgumentException, which is caught here too and also gives
        // null.
        ByteBuffer r;
        try {
            r = ByteBuffer.allocateDirect(size);
        } catch (Throwable ex) {
            // allocateDirect() may fail with OutOfMemoryError
            Log.e("PrintUtil.Util", "ByteBuffer.allocateDirect(" + size + ") failed. " + ex);
            r = null;
        }
        return r;
    }

    /**
     * 与えられたファイルを ByteBuffer にMAPして処理を行うインターフェース.
     */
    public interface BufferProcessor {
        /**
         * バッファの処理を行う.
         *
         * @param buffer バッファ
         * @return 成功すれば true が返る
         */
        boolean doProc(ByteBuffer buffer);
    }

    /**
     * 与えられたファイルを ByteBuffer にMAPして処理を行う.
     * 処理できる時のみ true が返る
     *
     * @param file      ファイル
     * @param length    サイズ
     * @param processor ByteBuffer に対してMAPする処理
     * @return 成功すれば true が返る
     */
    public static boolean processMappedFile(File file, long length, BufferProcessor processor) {
        // Opens the file read-write, sizes it to length, maps the whole range and hands the buffer
        // to the processor; each failing step logs and gives false.
        boolean r;
        // "rw" creates the file if it is missing, so a new file can be sized and mapped here.
        RandomAccessFile raf = openRandomAccessFile(file, "rw");
        try {
            if (raf == null) {
                Log.e("PrintUtil.Util", "createRandomAccessFile() failed.");
                r = false;
            } else if (!setFileLength(raf, length)) {
                Log.e("PrintUtil.Util", "setLength() failed.");
                r = false;
            } else {
                MappedByteBuffer buffer = mapFileChannel(
                        raf.getChannel(), FileChannel.MapMode.READ_WRITE, 0, length);
                if (buffer == null) {
                    Log.e("PrintUtil.Util", "map() failed.");
                    r = false;
                } else {
                    // The result is the processor's own verdict; writes into the buffer reach the
                    // file through the read-write mapping.
                    r = processor.doProc(buffer);
                }
            }
        } finally {
            // Runs even when the processor throws, so the RandomAccessFile is always closed.
            closeQuietly(raf);
        }
        return r;
    }

    /**
     * Show Alert Dialog.
     *
     * @param context      Context context
     * @param title        screen title
     * @param message      message to show
     * @param logEventName ログ出力イベント名
     * @param posBtnMsg    button message
     * @param negBtnMsg    button message
     * @param cancelable   cancelable
     * @param posBtnLsnr   button listener
     * @param negBtnLsnr   button listener
     * @return dialog
     */
    @Deprecated
    public static DialogFragment showAlertDialog(final Context context, final String title,
                                                 final String message, final String logEventName, final String posBtnMsg, final String negBtnMsg, final boolean cancelable,
                                                 final DialogInterface.OnClickListener posBtnLsnr,
                                                 final DialogInterface.OnClickListener negBtnLsnr) {
        // Passes null for the dismiss listener, which clears any dismissListener stored by an
        // earlier dialog.
        return showAlertDialogFull(context, title, message, logEventName, posBtnMsg, negBtnMsg, cancelable, posBtnLsnr, negBtnLsnr, null);
    }

    /**
     * Show Alert Dialog.
     *
     * @param context         Context context
     * @param title           screen title
     * @param message         message to show
     * @param logEventName    ログ出力イベント名
     * @param posBtnMsg       button message
     * @param negBtnMsg       button message
     * @param cancelable      cancelable
     * @param posBtnLsnr      button listener
     * @param negBtnLsnr      button listener
     * @param dismissListener dismiss listener
     * @return dialog
     */
    public static DialogFragment showAlertDialogFull(final Context context, final String title,
                                                     final String message, final String logEventName, final String posBtnMsg, final String negBtnMsg, final boolean cancelable,
                                                     final DialogInterface.OnClickListener posBtnLsnr,
                                                     final DialogInterface.OnClickListener negBtnLsnr, final DialogInterface.OnDismissListener dismissListener) {
        // The context must be an Activity whose Application is a PrintUtilApp; otherwise the casts
        // throw ClassCastException.
        Activity activity = (Activity) context;

        // 履歴送信を依頼
        ((PrintUtilApp) activity.getApplication()).getUtility().logEvent(logEventName);

        // ダイアログの表示
        DialogFragment frag = new AlertDialogFragment();
        // A null positive listener is replaced by one that only dismisses, so AlertDialogFragment
        // always finds a non-null positive listener on this path.
        if (posBtnLsnr != null) {
            positiveListener = posBtnLsnr;
        } else {
            positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            };
        }
        // The negative and dismiss listeners are stored as given, including null, and overwrite
        // the values left by any earlier dialog.
        negativeListener = negBtnLsnr;
        PrintUtil.dismissListener = dismissListener;
        // Button texts go into the Bundle only when non-null; a missing key makes the fragment
        // fall back to OK or Cancel.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);

        if (posBtnMsg != null) {
            args.putString("pos_btn_msg", posBtnMsg);
        }

        if (negBtnMsg != null) {
            args.putString("neg_btn_msg", negBtnMsg);
        }

        args.putBoolean("cancelable", cancelable);
        frag.setArguments(args);

        // Showing is skipped when the manager is destroyed; the tag "alert_dialog" is the one
        // dismissAlertDialog and showWifiSettingsDialog look up.
        FragmentManager fragMgr = activity.getFragmentManager();
        if (!fragMgr.isDestroyed()) {
            try {
                frag.show(fragMgr, "alert_dialog");
            } catch (IllegalStateException ex) {
                // 状態保存後は show() で IllegalStateException が発生することがある
                ex.printStackTrace();
            }
        }
        // The fragment is returned even when show was skipped or threw, so a caller can't assume
        // it is visible.
        return frag;
    }

    /**
     * Show Simple Alert Dialog where buttons only shows ok.
     *
     * @param context         Context context
     * @param title           screen title
     * @param message         message to show
     * @param logEventName    ログ出力イベント名
     * @param cancelable      cancelable
     * @param positiveListener button listener
     * @param negativeListener button listener
     * @return dialog
     */
    @Deprecated
    public static DialogFragment showSimpleAlertDialog(final Context context, final String title,
                                                       final String message, final String logEventName, final boolean cancelable,
                                                       final DialogInterface.OnClickListener positiveListener,
                                                       final DialogInterface.OnClickListener negativeListener) {
        // Passes null button texts, so the labels default to OK and Cancel; the negative button
        // appears only when negativeListener is non-null.
        return showAlertDialog(context, title, message, logEventName, null, null, cancelable, positiveListener, negativeListener);
    }

    /**
     * Show Simple Alert Dialog with no cancelabke where buttons only shows ok.
     *
     * @param context         Context context
     * @param title           screen title
     * @param message         message to show
     * @param logEventName    ログ出力イベント名
     * @param posBtnMsg       button message
     * @param negBtnMsg       button message
     * @param cancelable      cancelable
     * @param positiveListener button listener
     * @param negativeListener button listener
     * @return dialog
     */
    @Deprecated
    public static DialogFragment showNonCancelableAlert(final Context context, final String title,
                                                        final String message, final String logEventName, final String posBtnMsg, final String negBtnMsg, final boolean cancelable,
                                                        final DialogInterface.OnClickListener positiveListener,
                                                        final DialogInterface.OnClickListener negativeListener) {
        // setCancelable(false) on the returned fragment overrides the cancelable argument given to
        // showAlertDialog.
        DialogFragment frag = showAlertDialog(context, title, message, logEventName, posBtnMsg, negBtnMsg, cancelable, positiveListener, negativeListener);
        frag.setCancelable(false);
        return frag;
    }

    /**
     * Show Simple Alert Dialog where buttons only shows ok.
     *
     * @param context      Context context
     * @param title        screen title
     * @param message      message to show
     * @param logEventName ログ出力イベント名
     * @return dialog
     */
    @Deprecated
    public static DialogFragment showSimpleAlert(final Context context, final String title,
                                                 final String message, final String logEventName) {
        // Not cancelable, with a dismiss-only OK button and no negative button, since the negative
        // listener is null.
        return showAlertDialogFull(context, title, message, logEventName, null, null, false, null, null, null);
    }

    /**
     * Show Alert Dialog with 3 buttons.
     *
     * @param context        the context
     * @param title          title
     * @param message        message
     * @param logEventName   log event name
     * @param posBtnMsg      positive button message
     * @param negBtnMsg      negative button message
     * @param neutralBtnMsg  neutral button message
     * @param cancelable     cancelable
     * @param positiveListener listener
     * @param negativeListener listener
     * @param neutralListener  listener
     * @param dismissListener dismiss listener
     * @return dialog
     */
    public static DialogFragment showAlertDialogWithNeutral(final Context context, final String title,
                                                            final String message, final String logEventName, final String posBtnMsg, final String negBtnMsg, final String neutralBtnMsg, final boolean cancelable,
                                                            final DialogInterface.OnClickListener positiveListener,
                                                            final DialogInterface.OnClickListener negativeListener,
                                                            final DialogInterface.OnClickListener neutralListener,
                                                            final DialogInterface.OnDismissListener dismissListener) {
        // Needs the same Activity and PrintUtilApp context as showAlertDialogFull; this variant
        // also stores the neutral listener.
        Activity activity = (Activity) context;

        // 履歴送信を依頼
        ((PrintUtilApp) activity.getApplication()).getUtility().logEvent(logEventName);

        DialogFragment frag = new AlertDialogFragment();
        if (positiveListener != null) {
            PrintUtil.positiveListener = positiveListener;
        } else {
            PrintUtil.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            };
        }
        // All four static listeners are overwritten here, each with the given value or null,
        // except the positive one, which gets its default.
        PrintUtil.neutralListener = neutralListener;
        PrintUtil.negativeListener = negativeListener;
        PrintUtil.dismissListener = dismissListener;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);

        if (posBtnMsg != null) {
            args.putString("pos_btn_msg", posBtnMsg);
        }

        if (negBtnMsg != null) {
            args.putString("neg_btn_msg", negBtnMsg);
        }

        // The neutral text is stored only when non-null; the fragment gives it no default label.
        if (neutralBtnMsg != null) {
            args.putString("neutral_btn_msg", neutralBtnMsg);
        }

        args.putBoolean("cancelable", cancelable);
        frag.setArguments(args);

        // Same guard and tag as showAlertDialogFull, so dismissAlertDialog can find this dialog
        // too.
        FragmentManager fragMgr = activity.getFragmentManager();
        if (!fragMgr.isDestroyed()) {
            try {
                frag.show(fragMgr, "alert_dialog");
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
        return frag;
    }

    /**
     * Show WifiSettings Dialog.
     * @param context
     */
    public static void showWifiSettingsDialog(final Context context) {
        // If any fragment tagged "alert_dialog" exists, from whichever helper, the Wi‑Fi prompt is
        // not shown.
        Activity activity = (Activity) context;
        // ダイアログの表示済み時には表示しない
        if(activity.getFragmentManager().findFragmentByTag("alert_dialog")!=null){
            return;
        }

        // The positive listener dismisses and then opens the system Wi‑Fi settings screen through
        // the captured context.
        PrintUtil.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_WIFI_SETTINGS);
                context.startActivity(intent);
            }
        };

        PrintUtil.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        };
        String msg = context.getString(R.string.cmn_msg_wifi_requestOn);
        String posBtnMsg = context.getString(R.string.btn_setting);

        // No title and no negative text (so Cancel), cancelable; showAlertDialog stores the two
        // listeners again and clears the dismiss listener.
        PrintUtil.showAlertDialog(context, null,
                msg,
                "cmn_msg_wifi_requestOn",
                posBtnMsg,
                null,
                true,
                PrintUtil.positiveListener,
                PrintUtil.negativeListener);
    }

    /**
     * dpをpixelに変換します.
     * @param context Context
     * @param dp 変換する数値
     * @return ピクセル
     */
    public static float dpToPxFloat(final Context context, final double dp) {
        // Multiplies by the display density; for example, 16 dp at density 2.75 gives 44.0 px. dp
        // is narrowed to float before the multiply.
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = (float) dp * metrics.density;
        return px;
    }
    /**
     * dpをpixelに変換します.
     * @param context Context
     * @param dp 変換する数値
     * @return ピクセル
     */
    public static int dpToPx(final Context context, final double dp) {
        // 四捨五入してintに
        int px = Math.round(dpToPxFloat(context, dp));
        // Math.round on a float rounds half up, so 10.5 px becomes 11 and 7.4 px becomes 7.
        return px;
    }

    /**
     * 現在表示中のAlertDialogを消す
     *
     * @param context
     */
    public static void dismissAlertDialog(Context context) {
        // The context must be an Activity; the fragment is found by the shared "alert_dialog" tag.
        Activity activity = (Activity) context;
        FragmentManager manager = activity.getFragmentManager();
        android.app.Fragment prev = manager.findFragmentByTag("alert_dialog");
        // Acts only when the tagged fragment is an AlertDialogFragment whose dialog exists;
        // otherwise nothing is dismissed or removed.
        if (prev != null && prev instanceof AlertDialogFragment) {
            Dialog dialog = ((AlertDialogFragment) prev).getDialog();
            if (dialog != null) {
                dialog.dismiss();
                // The fragment is removed as well, and pending transactions run at once, so a
                // following findFragmentByTag, such as the check in showWifiSettingsDialog, no
                // longer finds it.
                FragmentTransaction ft = manager.beginTransaction();
                ft.remove(prev);
                ft.commit();
                manager.executePendingTransactions();
            }
        }
    }

    /**
     * Preference keys for the one saved Wi‑Fi identity, shared by matchSavedWifi and
     * clearSavedWifi.
     */
    private static String savedSsidKey = "PREF_SAVED_SSID";
    private static String savedBssidKey = "PREF_SAVED_BSSID";

    // return
    // -1: Access point is not connected, or the current SSID/BSSID was saved.
    //  4: No saved SSID/BSSID.
    // 0-3: Bit field where bit 0 means SSID match and bit 1 means BSSID match.
    /**
     * 保存されている Wifi 情報とWifi接続の照合を行う.
     *
     * @param context Context
     * @param save    true にすると接続中のSSIDとBSSIDを保存して -1 を返す.
     * @return Bit filed where bit 0 means SSID match and bit 1 means BSSID match.
     */
    public static int matchSavedWifi(Context context, boolean save) {
        // Default shared preferences hold the saved pair; commit writes synchronously.
        SharedPreferences sp = android.preference.PreferenceManager.getDefaultSharedPreferences(context);

        WifiManager wim = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wim.getConnectionInfo();
        String curSsid = info.getSSID();
        String curBssid = info.getBSSID();
        // An empty SSID, a null BSSID or the fixed BSSID value checked here all give -1 before any
        // saving or comparing.
        if ("".equalsIgnoreCase(curSsid) || (curBssid == null) || // Access point is not connected.
                "02:00:00:00:00:00".equals(curBssid)) {  // lowest common denominator (cannot get info)
            return -1;
        } else if (save) {  // ssid, bssid save process
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(savedSsidKey, curSsid);
            edit.putString(savedBssidKey, curBssid);
            edit.commit();
            return -1;
        } else {  // ssid, bssid match check process.
            String ssid = sp.getString(savedSsidKey, null);
            String bssid = sp.getString(savedBssidKey, null);
            // If either key is missing, 4 is returned, which lies outside the 0 to 3 range of the
            // match bits.
            if ((ssid == null) || (bssid == null)) {
                return 4;
            }

            // Bit 1 is set for a case-insensitive SSID match and bit 2 for a BSSID match by
            // isSameBssid; the same SSID with another access point gives 1, and both matching
            // gives 3.
            int match = 0;
            if (curSsid.equalsIgnoreCase(ssid)) {
                match |= 1;
            }
            if (isSameBssid(curBssid, bssid)) {
                match |= 2;
            }

            if ((match == 1) || (match == 0) || (match == 2) || (match == 3)) {
                return match;
            }
        }
        return -1;
    }

    /**
     * BSSIDが一致するか.
     *
     * @param bssid1 BSSID
     * @param bssid2 BSSID
     * @return 一致／不一致
     */
    public static boolean isSameBssid(String bssid1, String bssid2) {
        // Both values are split on colons and need exactly six groups each; five or more equal
        // groups, compared case-insensitively, count as the same. For example, aa:bb:cc:dd:ee:01
        // and AA:BB:CC:DD:EE:02 match.
        boolean match = false;

        // A null value on either side gives false.
        if ((bssid1 != null) && (bssid2 != null)) {
            String delimiter = ":";
            String[] sub1 = bssid1.split(delimiter);
            String[] sub2 = bssid2.split(delimiter);
            if ((sub1.length == 6) && (sub2.length == 6)) {
                int count = 0;
                for (int i = 0; i < sub1.length; i++) {
                    if (sub1[i].equalsIgnoreCase(sub2[i])) {
                        count++;
                    }
                }
                if (count >= 5) {
                    match = true;
                }
            }
        }
        return match;
    }

    /**
     * Wifi Clear.
     *
     * @param context Context
     */
    public static void clearSavedWifi(Context context) {
        // After this, matchSavedWifi(context, false) returns 4 until the next save.
        SharedPreferences sp = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(savedSsidKey);
        edit.remove(savedBssidKey);
        edit.commit();
    }

    // raw ファイルから文字列を読み出すメソッド
    /**
     * read raw.
     *
     * @param resourceId リソースID
     * @param context    コンテキスト
     * @return 文字列
     */
    public static String readRawResource(int resourceId, Context context) {

        // Each line gets "\n" appended, including the last, so the text always ends with a
        // newline; readLine also turns "\r\n" into "\n". On IOException the text read so far is
        // returned.
        Resources res = context.getResources();

        BufferedReader bufferReader = null;
        StringBuilder strBuilder = new StringBuilder();

        try {
            try {
                InputStream inputStream = res.openRawResource(resourceId);

                bufferReader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = bufferReader.readLine()) != null) {
                    strBuilder.append(line + "\n");
                }
            } finally {
                // Closing the reader also closes the resource stream it wraps.
                if (bufferReader != null) {
                    bufferReader.close();
                }
            }
        } catch (IOException e) {
            Log.e("PrintUtil.Util", "getMessage failed. " + e);
        }
        return strBuilder.toString();
    }

    /**
     * Rotate image.
     *
     * @param degrees 角度
     * @param orgPath 対象ファイルパス
     * @param dirPath 出力先ディレクトリパス
     * @return 画像ファイルパス
     */
    public static String rotateImage(int degrees, String orgPath, String dirPath) {
        // The output name is the last path segment with "-degrees" before every dot, since replace
        // acts on each one: 90 and ".../photo.jpg" give "photo-90.jpg", "a.b.jpg" gives
        // "a-90.b-90.jpg", and a name without a dot stays unchanged.
        String path = null;
        String fname = orgPath.substring(orgPath.lastIndexOf("/") + 1);

        // 回転後のファイル名として拡張子の直前に角度を追加する
        fname = fname.replace(".", "-" + String.valueOf(degrees) + ".");

        File rPic = new File(dirPath + "/" + fname);
        // An existing output of the same name is reused without rotating again, so results are
        // cached by name and angle only.
        if (rPic.exists()) {
            // 既に存在していれば、そのファイルを使用する
            path = rPic.getAbsolutePath();
        } else {
            // Decodes the whole image without sampling, then rotates through a matrix with
            // filtering; the output is always JPEG at quality 100, whatever the input format.
            Bitmap orgBmp = BitmapFactory.decodeFile(orgPath);
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);

            Bitmap rportBmp = Bitmap.createBitmap(orgBmp, 0, 0, orgBmp.getWidth(), orgBmp.getHeight(), matrix, true);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(rPic);
                rportBmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                // path is set only after compress; if the output can't be opened, path stays null
                // and null is returned.
                path = rPic.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != out) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Both bitmaps are recycled once the file is written, whether or not the write
            // succeeded.
            rportBmp.recycle();
            orgBmp.recycle();
        }
        return path;
    }

    /**
     * URI からファイルにコピーする.
     * @param context context
     * @param uri uri
     * @param toFile 配置先ディレクトリ
     * @return ファイル（失敗したら null）
     * @throws IOException
     */
    public static File copyUriToFile(Context context, Uri uri, File toFile) throws IOException {

        // The file name comes from the provider's display name for content URIs, otherwise from
        // the last segment of the URI path.
        String displayName = null;

        if (uri.getScheme().equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
        }

        // Without a display name, the last path segment is used; for example, a path ending in
        // "/Download/a.pdf" gives "a.pdf".
        if (displayName == null) {
            String uriPath = uri.getPath();
            String[] nameStrings = uriPath.split("/");
            displayName = nameStrings[nameStrings.length - 1];
        } else {
            // getName drops any directory parts in the provider's name, so "../x/a.pdf" becomes
            // "a.pdf".
            displayName = new File(displayName).getName();
        }

        // copyStreamToFile checks again that the resolved target stays inside toFile.
        return copyStreamToFile(context, uri, displayName, toFile);
    }


    /**
     * URI からファイルにコピーする（キャッシュディレクトリに保存）.
     * @param context context
     * @param uri uri
     * @param dirName ファイル名
     * @return ファイル（失敗したら null）
     * @throws IOException
     */
    public static File copyUriToTempDir(Context context, Uri uri, String dirName) throws IOException {

        // The target folder is a subfolder of the external cache named by
        // MainActivity.EXTRA_PRINT; dirName is used as the name of the file created inside it.
        File file = new File(context.getExternalCacheDir(), MainActivity.EXTRA_PRINT);
        if (!file.exists()) {
            // mkdir creates one level only; the cache directory above it is expected to exist
            // already.
            file.mkdir();
        }

        return copyStreamToFile(context, uri, dirName, file);
    }

    public static File copyStreamToFile(Context context, Uri uri, String dirName, File file)
            throws IOException{

        // The stream is opened before the checks, so every early return has to close it, as the
        // invalid-name branch does.
        InputStream i = context.getContentResolver().openInputStream(uri);

        if (!file.exists()) {
            file.mkdir();
        }

        // file2 is dirName resolved inside file; a name such as "../x" resolves outside and is
        // rejected.
        File file2 = new File(file, dirName);
        if (!isInsideDirectory(file, file2)) {
            Log.e("PrintUtil.Util", "invalid file name:" + dirName);
            closeQuietly(i);
            return null;
        }
        // An existing file at the target path is deleted before the copy starts.
        if (file2.exists()) {
            file2.delete();
        }
        Log.d("PrintUtil.Util", "save tmp file:" + file2.getAbsolutePath());

        FileOutputStream os = null;
        try {
            int count;
            // Copies in 1 KB chunks until read returns -1.
            byte[] buffer = new byte[1024];
            os = new FileOutputStream(file2);
            while (((count = i.read(buffer)) != -1)) {
                os.write(buffer, 0, count);
            }
            Log.d("PrintUtil.Util", "Pcopy end");
        } catch (Exception e2) {
            Log.d("PrintUtil.Util", e2.getMessage());
            e2.printStackTrace();
            return null;
        } finally {
            // The finally block runs on success and failure alike and closes both streams,
            // ignoring close errors.
            Log.d("PrintUtil.Util", "Pcopy complete");
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e2) {
            }
            try {
                if (i != null) {
                    i.close();
                }
            } catch (Exception e2) {
            }
        }
        return file2;
    }

    private static boolean isInsideDirectory(File dir, File target) throws IOException {
        // Canonical paths resolve ".." and symbolic links before the prefix test.
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        // A trailing separator is added so that "/cache/print" doesn't accept "/cache/printer/x";
        // the directory itself does not count as inside.
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * デコード
     * @param pathfile 対象ファイルパス
     * @return Bitmap　エラーの場合はnullが返る
     */
    public static Bitmap decodeBitmap(String pathfile) {
        // Scale 1 gives a sample size of 1, 2, 4 or 8, chosen by the larger side of the image.
        return decodeSampledBitmap(pathfile, 1);
    }

    /**
     * デコード
     * 4k, 2k, 1k を超えると scale の 8, 4, 2 倍で間引いてデコードする
     * @param pathfile 対象ファイルパス
     * @param scale 縮小
     * @return Bitmap　エラーの場合はnullが返る
     */
    public static Bitmap decodeSampledBitmap(String pathfile, int scale) {
        Bitmap bmp = null;
        // OutOfMemory を抑止するために大きい画像は間引いてデコードする
        BitmapFactory.Options option = new BitmapFactory.Options();
        BitmapFactory.Options option2 = new BitmapFactory.Options();
        // The first pass reads only the width and height and allocates no pixels.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathfile, option);
        int w = option.outWidth, h = option.outHeight;
        // Over 4096 px on either side uses scale*8, over 2048 uses scale*4, over 1024 uses
        // scale*2, otherwise full size; for example, 3000x2000 at scale 1 uses 4 and decodes to
        // about 750x500.
        if (w > 4 * 1024 || h > 4 * 1024) {
            option2.inSampleSize = scale * 8;
        } else if (w > 2 * 1024 || h > 2 * 1024) {
            option2.inSampleSize = scale * 4;
        } else if (w > 1 * 1024 || h > 1 * 1024) {
            option2.inSampleSize = scale * 2;
        }
        try {
            // After an OutOfMemoryError, a gc request is made and the decode is tried once more; a
            // second failure gives null.
            bmp = BitmapFactory.decodeFile(pathfile, option2);
        } catch (OutOfMemoryError e) {
            System.gc();
            bmp = null;
            try {
                bmp = BitmapFactory.decodeFile(pathfile, option2);
            } catch (OutOfMemoryError e2) {
                // 再試行でもデコードできなければ null を返す
            }
        }
        return bmp;
    }

    /**
     * 現在接続しているネットワークがWifiかどうかを返します.
     *
     * @param context Context
     * @return true:Wifi false:Wifi以外
     */
    public static boolean isWifiConnected(Context context) {
        // A negative network id means no network is associated; any id of 0 or more counts as
        // connected.
        WifiManager wim = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wim.getConnectionInfo();

        if (info.getNetworkId() < 0) {
            return false;
        }

        return true;
    }

    /**
     * Wifiが有効かどうかを返します.
     *
     * @return true:有効 false:有効以外
     */
    public static boolean isWifiEnabled(Context context) {
        WifiManager wim = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // Only the fully enabled state counts; the enabling and disabling states give false.
        if (wim.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            return true;
        }

        return false;
    }

    /**
     * For example, (1.5f, 2f) gives "(1.5,2.0)", using Java's default float text.
     */
    public static String formatPoint(float x, float y) {
        String str = "(" + x + "," + y + ")";
        return str;
    }

    /**
     * クリップの実行
     *
     * @param orgPath
     * @param dstPath
     * @return 処理結果（例外発生時は -1）
     */
    public static int correctImage(Context context, String orgPath, String dstPath) {
        // Returns the code from clipImageDice001 unchanged; any exception gives -1.
        Dice dice = new Dice(context);
        Log.d("correctImage", "src:" + orgPath + ",dest:" + dstPath);
        try {
            return dice.clipImageDice001(orgPath, dstPath);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * locked is a Boolean, so a null value throws NullPointerException when unboxed in the test
     * below.
     */
    public static void setOrientationLocked(Activity activity, Boolean locked) {
        if (activity == null) {
            return;
        }
        if (locked) {
            int orientationNone = 14; // ActivityInfo.SCREEN_ORIENTATION_LOCKED
            activity.setRequestedOrientation(orientationNone);
        } else {
            int orientationFull = -1; // ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            activity.setRequestedOrientation(orientationFull);
        }
    }

    /**
     * An empty text, a null text (its NullPointerException is caught) or a failed lookup gives
     * "Unknown"; getByName may do a name lookup when the text is not a literal.
     */
    public static String getIpAddressType(String ipText) {
        String ipType = "Unknown";
        try {
            if (!ipText.isEmpty()) {
                InetAddress addr = InetAddress.getByName(ipText);
                // IPv4 is tested first; an IPv6 address is link-local, or else "Global" when not
                // site-local, so a site-local IPv6 address stays "Unknown".
                if (addr instanceof Inet4Address) {
                    ipType = "IPv4";
                } else if (addr.isLinkLocalAddress()) {
                    ipType = "IPv6(LinkLocal)";
                } else if (!addr.isSiteLocalAddress()) {
                    ipType = "IPv6(Global)";
                }
            }
        } catch (Exception e) {
        }
        return ipType;
    }

    /**
     * 結果を通知しないリスナで PdfSession を実行し、その戻り値を返す.
     *
     * @param context Context
     * @param path    対象
     * @return 実行結果
     */
    public static int runCallbackTask(Context context, String path) {
        // The listener body is empty, so no render callback reaches the caller.
        RenderListener listener = new RenderListener() {
            @Override
            public void onRenderResult(Context context, int code, int detail, String message) {
            }
        };
        // The listener ignores all results, so only the page count is reported.
        return new PdfSession(listener, context, path, "", 300, PdfSession.MODE_PNG_LOW).getPageCount();
    }

    /**
     * 表示用に文字列をマスクする
     */
    public static String maskSensitiveText(String text) {
        // Keeps the length and shape of the text while hiding its content. Digits become 0, ASCII
        // letters x, space through '/' and ':' stay, and anything else becomes e, so "Ab-12:x@"
        // gives "xx-00:xe". A null text throws.
        String masked = "";
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ('0' <= c && c <= '9') {
                masked += "0";
            } else if (('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z')) {
                masked += "x";
            } else if ((' ' <= c && c <= '/') || ':' == c) {
                masked += c;
            } else {
                masked += "e";
            }
        }
        return masked;
    }

    /**
     * Each byte becomes two uppercase hex digits, so the result has 64 characters; Formatter
     * prints a negative byte such as -1 as "FF". If SHA-256 is unavailable, the empty string is
     * returned.
     */
    public static String sha256Hex(byte[] data) {
        String hash = "";
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(data);
            byte[] digestBytes = sha.digest();
            int digestSize = sha.getDigestLength();
            for (int i = 0; i < digestSize; i++) {
                hash += String.format("%02X", digestBytes[i]);
            }
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            Log.e("PrintUtil.Util", ex.getMessage());
        }
        return hash;
    }

    public static void clearCanvas(Canvas canvas, BoundsRect bounds) {
        Paint paint = new Paint();
        // SRC mode replaces the pixels inside the bounds, alpha included, with opaque white
        // instead of blending with them.
        paint.setARGB(255, 255, 255, 255);
        // overwrite - keeping existing canvas bitmap
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        canvas.drawRect(bounds.toRectF(), paint);
    }

    /**
     * Gives null on any failure, such as a missing file or a SecurityException; the caller closes
     * a stream it gets.
     */
    public static InputStream openInputStreamSafe(ContentResolver resolver, Uri uri) {
        InputStream stream = null;
        try {
            stream = resolver.openInputStream(uri);
        } catch (Throwable e) {
            Log.e("PrintUtil.Util", "contentResolver.openInputStream(" + uri + ") failed. " + e);
        }
        return stream;
    }

    /**
     * サポートするファイルの種別.
     */
    public enum FileSupportLevel {
        /**
         * isSupportedIntent maps each value to one isSupported check.
         */
        SUPPORT_IMAGE_FILES,
        SUPPORT_IMAGE_FILES_FOR_UPLOAD_PRINT,
        SUPPORT_DOCUMENT_FILES,
        SUPPORT_DOCUMENT_FILES_FOR_UPLOAD_PRINT,
        SUPPORT_OFFICE_FILES
    }

    /**
     * ディレクトリを作成する（失敗時は、既存ディレクトリを削除した後にstrPathのディレクトリを作成）.
     *
     * @param strPath ディレクトリパス
     * @return 成否
     */
    public static boolean mkdirsSafe(String strPath) {
        // Creates strPath, creating missing parents through recursion; if mkdir still fails,
        // whatever is at the path is deleted and mkdir is tried once more.
        boolean r = true;

        File file = new File(strPath);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            // The recursive call creates parent itself, along with any missing ancestors; its
            // result is ignored, and the mkdir below shows whether the chain now exists.
            if (!parent.mkdir()) {
                // try to create parent from top dir
                mkdirsSafe(parent.getPath());
            }
            r = file.mkdir();
        } else {
            r = file.mkdir();
        }

        // An existing empty directory makes mkdir fail, is then deleted and recreated, giving
        // true; a non-empty one can't be deleted, so the result is false.
        if (!r) {
            file.delete();
            r = file.mkdir();
        }

        return r;
    }

    /**
     * File を再起的に削除する.
     * @param file 対象ファイル
     */
    public static void deleteRecursively(File file) {

        // A missing path returns quietly; children are deleted before their directory because
        // File.delete can't remove a non-empty directory, and single delete failures are ignored.
        if (!file.exists()) {
            return;
        }

        if (file.isFile()) {
            // file exists
            file.delete();
        } else if (file.isDirectory()) {
            //ディレクトリが存在するかチェック
            File[] list = file.listFiles();
            // listFiles gives null on an I/O error, in which case only the directory delete is
            // tried.
            if (list != null) {
                // delete all files inside the folder
                for (int i = 0; i < list.length; i++) {
                    deleteRecursively(list[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * 指定したファイルを削除する（null は無視する）.
     *
     * @param files 対象ファイル
     */
    public static void deleteFiles(List<File> files) {
        // Null elements are skipped; a null list throws.
        for (File file : files) {
            if (file != null) {
                deleteRecursively(file);
            }
        }
    }

    /**
     * Delete local files of the given URIs and their corrected copies.
     *
     * @param targetUris
     */
    public static void deleteUriFiles(ArrayList<Uri> targetUris) {
        // Each URI path is treated as a local file path; the file and its "-correct" sibling are
        // deleted, so ".../a.jpg" also removes ".../a-correct.jpg".
        if (targetUris != null) {
            for (Uri targetUri : targetUris) {
                File file = new File(targetUri.getPath());
                PrintUtil.deleteRecursively(file);
                file = new File(toCorrectedFileName(targetUri.getPath()));
                PrintUtil.deleteRecursively(file);
            }
        }
    }

    /**
     * An interrupt ends the sleep early without any report.
     */
    public static void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Throwable ex) {
        }
    }

    /**
     * 現在時刻を yyyyMMddHHmmss 形式で返す.
     *
     * @return 時刻文字列
     */
    public static String getTimestamp() {
        // A new formatter is built on each call, using the default locale and time zone, and gives
        // a 14-digit string.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /**
     * カーソルの指定カラムの文字列を返す.
     *
     * @param cursor     カーソル
     * @param columnName カラム名
     * @return 文字列（カラムがなければ null）
     */
    public static String getColumnString(Cursor cursor, String columnName) {
        // A missing column gives null instead of calling getString with index -1.
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex < 0) {
            return null;
        }
        return cursor.getString(columnIndex);
    }

    public static boolean isSupportedIntent(Context context, Intent intent, FileSupportLevel supportLevel) {
        // type is the intent's own MIME type, shared by every URI of a multi-item send.
        String action = intent.getAction();
        String type = intent.getType();

        // VIEW reads the data URI, while SEND and the app's print action read EXTRA_STREAM; the
        // file passes when its MIME type or its extension meets the chosen level, and a null URI
        // gives false.
        if (Intent.ACTION_SEND.equals(action) || IntentActions.getPrintAction(context).equals(action) || Intent.ACTION_VIEW.equals(action)) {
            Uri uri = null;
            if (Intent.ACTION_VIEW.equals(action)) {
                uri = intent.getData();
            } else {
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }

            if (uri != null) {
                String extension = getUriExtension(context, uri);
                if (supportLevel == FileSupportLevel.SUPPORT_IMAGE_FILES) {
                    return isSupportedImage(type, extension);
                } else if (supportLevel == FileSupportLevel.SUPPORT_IMAGE_FILES_FOR_UPLOAD_PRINT) {
                    return isSupportedImageForUpload(type, extension);
                } else if (supportLevel == FileSupportLevel.SUPPORT_DOCUMENT_FILES) {
                    return isSupportedDocument(type, extension);
                } else if (supportLevel == FileSupportLevel.SUPPORT_DOCUMENT_FILES_FOR_UPLOAD_PRINT) {
                    return isSupportedDocumentForUpload(type, extension);
                } else if (supportLevel == FileSupportLevel.SUPPORT_OFFICE_FILES) {
                    return isSupportedOfficeDocument(type, extension);
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) || IntentActions.getPrintMultipleAction(context).equals(action)) {
            // For multiple items, only the two image levels are checked per URI; other levels
            // reject nothing, so any non-null list, empty ones included, gives true.
            ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (imageUris != null) {
                for (Uri uri : imageUris) {
                    String extension = getUriExtension(context, uri);
                    if (supportLevel == FileSupportLevel.SUPPORT_IMAGE_FILES) {
                        if (!isSupportedImage(type, extension)) {
                            return false;
                        }
                    } else if (supportLevel == FileSupportLevel.SUPPORT_IMAGE_FILES_FOR_UPLOAD_PRINT) {
                        if (!isSupportedImageForUpload(type, extension)) {
                            return false;
                        }
                    }
                }
                return true;
            }
        } else if (action == null) {
            // An intent without an action is accepted.
            return true;
        }
        return false;
    }

    public static void onPermissionDenied(Activity activity, String permissionName) {
        // The logged event name is fixed; the permission name is passed only to the rationale
        // check.
        boolean isPermanentlyReject = isPermissionPermanentlyDenied(activity, permissionName);
        ((PrintUtilApp) activity.getApplication()).getUtility().logEvent("PERMISSION_DENIED");
    }

    /**
     * Check if permission was denied for good.
     *
     * @param activity       to call shouldShowRequestPermissionRationale
     * @param permissionName name of permission, f.e. Manifest.permission.WRITE_EXTERNAL_STORAGE
     * @return true if no rationale should be shown for the permission, otherwise false
     */
    @TargetApi(23)
    public static boolean isPermissionPermanentlyDenied(Activity activity, String permissionName) {
        // shouldShowRequestPermissionRationale is also false when the permission has never been
        // requested, so this gives true in that case too.
        boolean shouldRationale = activity.shouldShowRequestPermissionRationale(permissionName);
        return (shouldRationale == false);
    }

    /**
     * Check if permission was granted by user.
     * Below API level 29 always returns true.
     *
     * @param context        to get permissions
     * @param permissionName name of permission, f.e. Manifest.permission.WRITE_EXTERNAL_STORAGE
     * @return true - if permanently authorized.
     */
    public static boolean hasPermissionCompat(Context context, String permissionName) {
        // Below API 29, true is returned without checking.
        if (Build.VERSION.SDK_INT < 29) {
            return true;
        }
        return hasPermission(context, permissionName);
    }

    public static boolean hasPermission(Context context, String permissionName) {
        // Granted only when checkSelfPermission reports PERMISSION_GRANTED.
        int permissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(context, permissionName);
        return (permissionCheck == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean hasStoragePermission(Context context) {
        // From API 33 true is returned without checking; below that, the name from
        // getStoragePermissionName is checked.
        if (Build.VERSION.SDK_INT >= 33) {
            return true;
        } else {
            return hasPermission(context, getStoragePermissionName());
        }
    }

    public static boolean hasLocationPermission(Context context) {
        // Fine location is checked from API 29 onward; older versions report true.
        if (Build.VERSION.SDK_INT >= 29) {
            return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            return true;
        }
    }

    public static String getStoragePermissionName() {
        return Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    public static File createTempFileSafe(String namePrefix, String nameSuffix, File folder) {
        File r = null;
        try {
            // A prefix shorter than three characters makes createTempFile throw
            // IllegalArgumentException, which gives null; a null suffix means ".tmp", and a null
            // folder means the default temp directory.
            r = File.createTempFile(namePrefix, nameSuffix, folder);
        } catch (Throwable ex) {
            Log.e("PrintUtil.Util", "File.createTempFile() failed. " + ex);
        }
        return r;
    }

    /**
     * assets のテキストファイルを読み込む（改行は取り除かれる）.
     *
     * @param context context
     * @param name    name
     * @return String（読み込みに失敗したら null）
     */
    public static String readAssetText(Context context, String name) {
        // Lines are joined with no separator, so "a\nb" reads as "ab"; an IOException gives null,
        // and the finally block closes both readers.
        StringBuilder sb = new StringBuilder();
        String result;
        BufferedReader br = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(name);
            br = new BufferedReader(new InputStreamReader(is));

            String str;
            while (null != (str = br.readLine())) {
                sb.append(str);
            }
            result = sb.toString();
        } catch (IOException e) {
            return null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Retrieve file name with extension from the URI.
     *
     * @param passContext Context
     * @param fileUri     Uri
     * @return file name with extension, i.e. "file.jpg"
     */
    public static String getUriDisplayName(Context passContext, Uri fileUri) {
        // Content URIs give the provider's display name and file URIs the whole path, which still
        // works for getExtension; other schemes give null, and a null scheme throws.
        String result = null;
        String uriScheme = fileUri.getScheme();
        if (uriScheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
            Cursor cursor = passContext.getContentResolver().query(fileUri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
        } else if (uriScheme.equals(ContentResolver.SCHEME_FILE)) {
            result = fileUri.getPath();
        }
        return result;
    }

    /**
     * get file name extension
     *
     * @return "png" for file.png; the whole name when it contains no dot
     */
    public static String getExtension(String displayName) {
        // The text after the last dot; with no dot, lastIndexOf gives -1 and the whole name is
        // returned. "a.tar.gz" gives "gz", but "/d.x/file" gives "x/file".
        String extension = displayName.substring(displayName.lastIndexOf(".") + 1);
        return extension;
    }

    /**
     * checks if file is Supported Document for upload.
     *
     * @param fileType MIME type
     * @param fileName file extension
     * @return true when document is supported for upload print
     */
    public static boolean isSupportedDocumentForUpload(String fileType, String fileName) {
        // The MIME type is tested first, including the PrintJobHelper type checks; otherwise the
        // extension is compared in lowercase with documentExtensions.
        if ("application/pdf".equalsIgnoreCase(fileType) ||
                "application/xdw".equalsIgnoreCase(fileType) ||
                "application/xbd".equalsIgnoreCase(fileType) ||
                "application/rtf".equalsIgnoreCase(fileType) ||
                "text/rtf".equalsIgnoreCase(fileType) ||
                "image/tiff".equalsIgnoreCase(fileType) ||
                "image/x-tiff".equalsIgnoreCase(fileType) ||
                PrintJobHelper.isDocuWorksType(fileType, true) ||
                PrintJobHelper.isDocuWorksBinderType(fileType, true)) {
            return true;
        }
        // The second argument is compared as an extension, not a file name: a null type with
        // "TIFF" gives true.
        final List<String> inet = Arrays.asList(documentExtensions);
        return ((fileName != null) && inet.contains(fileName.toLowerCase()));
    }

    /**
     * get file name extension
     *
     * @return "png" for file.png; or null when the display name cannot be retrieved
     */
    public static String getUriExtension(final Context context, final Uri fileUri) {
        // null when no display name can be found; otherwise the text after its last dot.
        String displayName = getUriDisplayName(context, fileUri);
        String result = null;
        if (displayName != null) {
            String extension = getExtension(displayName);
            result = extension;
        }
        return result;
    }

    public static boolean isPrinterReachable(final Context context) {
        boolean result = false;

        // Without a current printer, false is returned; otherwise a TCP connect to its address and
        // print port decides.
        PrinterInfo2 printer = PrinterManager.getInstance().getCurrentPrinter();
        if (printer != null) {
            String ipAddress = printer.getIpAddress();
            int printport = printer.getPrintPort();
            // InetSocketAddress resolves a host name here; an unresolved address makes the connect
            // fail, which counts as unreachable.
            InetSocketAddress socketAddress = new InetSocketAddress(ipAddress, printport);
            result = isAddressReachable(socketAddress);
        }
        return result;
    }

    public static boolean isAddressReachable(InetSocketAddress socketAddress) {
        String connectError = getConnectError(socketAddress);
        return (connectError == null);
    }

    /**
     * Gives null on success; otherwise the cause's text, or the exception class name, such as
     * "java.net.SocketTimeoutException" after 5000 ms. The socket is closed in every case, and the
     * call blocks for up to 5 s.
     */
    public static String getConnectError(InetSocketAddress socketAddress) {
        String lastError = null;
        Socket socket = new Socket();
        try {
            socket.connect(socketAddress, 5000);
        } catch (Throwable e) {
            Throwable cause = e.getCause();
            if (cause == null) {
                lastError = e.getClass().getName();
            } else {
                lastError = cause.toString();
            }
        } finally {
            try {
                socket.close();
            } catch (Throwable e) {
                Log.e("PrintUtil.Util", "socket.close() failed. " + e);
            }
        }
        return lastError;
    }

    /**
     * checks if file is Supported Document.
     *
     * @param fileType     MIME type
     * @param originalName file extension
     * @return true when document is supported for printing
     */
    public static boolean isSupportedDocument(String fileType, String originalName) {
        // Narrower than the upload check: RTF and TIFF are not accepted, and the extension list is
        // pdfExtensions.
        if ("application/pdf".equalsIgnoreCase(fileType) ||
                "application/xdw".equalsIgnoreCase(fileType) ||
                "application/xbd".equalsIgnoreCase(fileType) ||
                PrintJobHelper.isDocuWorksType(fileType, true) ||
                PrintJobHelper.isDocuWorksBinderType(fileType, true)) {
            return true;
        }
        final List<String> inet = Arrays.asList(pdfExtensions);
        return ((originalName != null) && inet.contains(originalName.toLowerCase()));
    }

    /**
     * checks if file is Supported Office Document.
     *
     * @param fileType     MIME type
     * @param originalName file extension
     * @return true when document is supported for printing
     */
    public static boolean isSupportedOfficeDocument(String fileType, String originalName) {
        // Accepts the legacy and XML MIME types of word-processing, spreadsheet and presentation
        // files, then falls back to officeExtensions.
        if ("application/msword".equalsIgnoreCase(fileType) ||
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document".equalsIgnoreCase(fileType) ||
            "application/vnd.ms-excel".equalsIgnoreCase(fileType) ||
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equalsIgnoreCase(fileType) ||
            "application/vnd.ms-powerpoint".equalsIgnoreCase(fileType) ||
            "application/vnd.openxmlformats-officedocument.presentationml.presentation".equalsIgnoreCase(fileType)) {
            return true;
        }
        final List<String> inet = Arrays.asList(officeExtensions);
        return ((originalName != null) && inet.contains(originalName.toLowerCase()));
    }

    /**
     * checks if file is Supported Image.
     *
     * @param fileType     MIME type
     * @param originalName file extension
     * @return true when the image is supported
     */
    public static boolean isSupportedImage(String fileType, String originalName) {
        // Accepts BMP and GIF as well as JPEG and PNG, by MIME type or by extension.
        if ("image/jpg".equalsIgnoreCase(fileType) ||
                "image/jpeg".equalsIgnoreCase(fileType) ||
                "image/png".equalsIgnoreCase(fileType) ||
                "image/bmp".equalsIgnoreCase(fileType) ||
                "image/x-ms-bmp".equalsIgnoreCase(fileType) ||
                "image/gif".equalsIgnoreCase(fileType)) {
            return true;
        }
        final List<String> inet = Arrays.asList(imageExtensions);
        return ((originalName != null) && inet.contains(originalName.toLowerCase()));
    }

    /**
     * checks if file is Supported Image for upload.
     *
     * @param fileType     MIME type
     * @param originalName file extension
     * @return true when the image is supported for upload print
     */
    public static boolean isSupportedImageForUpload(String fileType, String originalName) {
        // Only JPEG and PNG are accepted, matching imageUploadExtensions.
        if ("image/jpg".equalsIgnoreCase(fileType) ||
                "image/jpeg".equalsIgnoreCase(fileType) ||
                "image/png".equalsIgnoreCase(fileType)) {
            return true;
        }
        final List<String> inet = Arrays.asList(imageUploadExtensions);
        return ((originalName != null) && inet.contains(originalName.toLowerCase()));
    }


    /**
     * All lists are lowercase, and every check lowercases its input before comparing.
     */
    private static String[] imageExtensions = {
            "jpeg",
            "jpg",
            "jpe",
            "png",
            "bmp",
            "gif"
    };

    /**
     * The upload subset of imageExtensions; checkPrintableSelection builds its base set from it,
     * so BMP and GIF are rejected there.
     */
    private static String[] imageUploadExtensions = {
            "jpeg",
            "jpg",
            "jpe",
            "png"
    };

    /**
     * Used by isSupportedDocument and added by checkImageSelection for ACCEPT_EXTENSION_ALL.
     */
    private static String[] pdfExtensions = {
            "pdf",
            "xdw",
            "xbd"
    };

    /**
     * documentExtensions is pdfExtensions plus RTF and TIFF; it feeds the upload document check
     * and checkPrintableSelection.
     */
    private static String[] documentExtensions = {
            "pdf",
            "xdw",
            "xbd",
            "rtf",
            "tif",
            "tiff"
    };

    /**
     * Used by isSupportedOfficeDocument and checkPrintableSelection.
     */
    private static String[] officeExtensions = {
            "doc",
            "docx",
            "xls",
            "xlsx",
            "ppt",
            "pptx"
    };

    /**
     * Inserts "-correct" before the last dot, or appends it when there is none: "a.jpg" gives
     * "a-correct.jpg", "a" gives "a-correct", and "/d.x/file" gives "/d-correct.x/file".
     */
    public static String toCorrectedFileName(String orgFileName) {
        StringBuilder correctedFileName = new StringBuilder(orgFileName);
        int extensionIndex = orgFileName.lastIndexOf(".");
        if (extensionIndex < 0) {
            extensionIndex = orgFileName.length();
        }
        correctedFileName.insert(extensionIndex, "-correct");
        return correctedFileName.toString();
    }

    /**
     * Each URI path must be a local file path; getFileUri creates an empty file for a missing
     * corrected name, and a failed entry is added as null, so the lists keep the same size.
     */
    public static ArrayList<Uri> toCorrectedUris(Context context, ArrayList<Uri> orgUris) {
        ArrayList<Uri> corrected = new ArrayList<Uri>();
        for (int i=0; i<orgUris.size(); i++) {
            Uri uri = orgUris.get(i);
            File correctedFile = new File(toCorrectedFileName(uri.getPath()));
            Uri correctedUri = PrintUtil.getFileUri(context, correctedFile);
            corrected.add(correctedUri);
        }
        return corrected;
    }

    /**
     * Creates an empty file if none exists, then asks FileProvider for a URI; the authority must
     * match the provider declared for the app, and any failure gives null.
     */
    public static Uri getFileUri(Context context, File file) {
        Uri uri = null;
        try {
            if (file.exists() == false) {
                file.createNewFile();
            }
            uri = FileProvider.getUriForFile(context, "com.elsadex.fb.prt.PrintUtility.fileprovider", file);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return uri;
    }

    /**
     * Gives 10 when every file is an allowed image, 11 for a single allowed non-image file, and
     * -10 otherwise. Two JPGs give 10, one PDF gives 11 with ACCEPT_EXTENSION_ALL, and a PDF with
     * a JPG, or a lone BMP, gives -10.
     */
    public static int checkPrintableSelection(List<Uri> uriList, DropTargetListener.ExtensionFilter extensionFilter, Context context) {

        final List<String> storageTypes = new ArrayList<>();
        // supported for upload
        for (String allowedType : imageUploadExtensions) {
            storageTypes.add(allowedType);
        }

        // Document and office extensions are allowed only with ACCEPT_EXTENSION_ALL; otherwise
        // only the upload image extensions are.
        if (extensionFilter == DropTargetListener.ExtensionFilter.ACCEPT_EXTENSION_ALL) {
            for (String allowedType : documentExtensions) {
                storageTypes.add(allowedType);
            }
            for (String officeType : officeExtensions) {
                storageTypes.add(officeType);
            }
        }

        // Returns at the first rejecting or non-image URI; a non-image can return 11 only when the
        // list has one element.
        for (int i=0; i<uriList.size(); i++) {
            Uri uri = uriList.get(i);
            String type = PrintUtil.getUriExtension(context, uri);

            if (type != null) {
                type = type.toLowerCase();
                if (storageTypes.contains(type) == false) {
                    // 対応していない種のファイルが存在する
                    return -10;
                } else {
                    // 対応している種のファイルが存在するケース
                    FileType fileType = PrintUtil.getFileTypeByExtension(type);
                    // PDF, office, RTF and TIFF types are all non-Image here, as decided by the
                    // suffix matching in getFileTypeByExtension.
                    if (fileType != FileType.Image) {
                        // イメージ以外のファイルが存在する場合
                        if (uriList.size() > 1) {
                            // 複数ファイルが選択されている
                            return -10;
                        } else {
                            return 11;
                        }
                    }
                }
            } else {
                // 拡張子を取得できないファイルは
                // 対応していないファイルとみなすようにする
                return -10;
            }
        }

        return 10;
    }


    /**
     * Same return codes as checkPrintableSelection, but the base set includes BMP and GIF, and
     * ACCEPT_EXTENSION_ALL adds only the pdfExtensions types.
     */
    public static int checkImageSelection(List<Uri> uriList, DropTargetListener.ExtensionFilter extensionFilter, Context context) {

        final List<String> storageTypes = new ArrayList<>();
        for (String allowedType : imageExtensions) {
            storageTypes.add(allowedType);
        }

        if (extensionFilter == DropTargetListener.ExtensionFilter.ACCEPT_EXTENSION_ALL) {
            for (String allowedType : pdfExtensions) {
                storageTypes.add(allowedType);
            }
        }

        for (int i=0; i<uriList.size(); i++) {
            Uri uri = uriList.get(i);
            String type = PrintUtil.getUriExtension(context, uri);

            if (type != null) {
                type = type.toLowerCase();
                if (storageTypes.contains(type) == false) {
                    // 対応していない種のファイルが存在する
                    return -10;
                } else {
                    // 対応している種のファイルが存在するケース
                    FileType fileType = PrintUtil.getFileTypeByExtension(type);
                    if (fileType != FileType.Image) {
                        // イメージ以外のファイルが存在する場合
                        if (uriList.size() > 1) {
                            // 複数ファイルが選択されている
                            return -10;
                        } else {
                            return 11;
                        }
                    }
                }
            } else {
                // 拡張子を取得できないファイルは
                // 対応していないファイルとみなすようにする
                return -10;
            }
        }

        return 10;
    }

    /**
     * Takes the text after the last dot of the URI path with no display-name lookup; a path
     * without a dot passes the whole path, which is then matched by suffix.
     */
    public static FileType getFileTypeOfUri(Uri uri) {
        String path = uri.getPath();
        String extension = path.substring(path.lastIndexOf(".") + 1);
        FileType fileType = PrintUtil.getFileTypeByExtension(extension);
        return fileType;
    }

    /**
     * Matching is by lowercase suffix, so a full name such as "report.pdf" also works; each longer
     * form such as docx or tiff needs its own test because it doesn't end with the shorter one.
     */
    public static FileType getFileTypeByExtension(String extension) {

        if (extension == null) {
            return FileType.Unknown;
        }

        extension = extension.toLowerCase();

        if (extension.endsWith("pdf")) {
            return FileType.PDF;
        } else if (extension.endsWith("jpeg") ||
                extension.endsWith("jpg") ||
                extension.endsWith("jpe") ||
                extension.endsWith("png") ||
                extension.endsWith("bmp") ||
                extension.endsWith("gif")) {
            return FileType.Image;
        } else if (extension.endsWith("xdw")) {
            return FileType.XDW;
        } else if (extension.endsWith("xbd")) {
            return FileType.XBD;
        } else if (extension.endsWith("doc") || extension.endsWith("docx")) {
            return FileType.Word;
        } else if (extension.endsWith("xls") || extension.endsWith("xlsx")) {
            return FileType.Excel;
        } else if (extension.endsWith("ppt") || extension.endsWith("pptx")) {
            return FileType.PowerPoint;
        } else if (extension.endsWith("rtf")) {
            return FileType.RTF;
        } else if (extension.endsWith("tif") || extension.endsWith("tiff")) {
            return FileType.TIFF;
        }

        return FileType.Unknown;
    }
}
