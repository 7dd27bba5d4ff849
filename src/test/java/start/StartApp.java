package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs the app as Android does (the manifest's Application, then the launcher
 * intent, and each screen of the app that a screen starts on top of itself), prints the texts the
 * top screen and its dialogs show and writes a PNG of them.
 *
 * <pre>mvn -o -q test -Dtest=StartApp [-Dstart.activity=CLASS] [-Dstart.action=ACTION]
 *     [-Dstart.data=URI] [-Dstart.type=MIME] [-Dstart.png=FILE]</pre>
 *
 * Not a test of the suite: its name does not match Surefire's default includes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {
    private static final int MAX_SCREENS = 5;

    @Test
    public void start() throws Exception {
        Activity top = launch(intentFromProperties());
        System.out.println("== screen: " + top.getClass().getName());
        for (View window : windows(top)) {
            if (window != top.getWindow().getDecorView()) {
                System.out.println("== dialog over it:");
            }
            List<String> texts = new ArrayList<>();
            collect(window, texts);
            for (String text : texts) {
                System.out.println(text);
            }
        }
        File png = new File(System.getProperty("start.png",
                "target/start/" + top.getClass().getSimpleName() + ".png"));
        writePng(top, png);
        System.out.println("== png: " + png.getAbsolutePath());
    }

    /** The launcher intent, or the activity or intent that the start.* properties name. */
    static Intent intentFromProperties() {
        Context context = RuntimeEnvironment.getApplication();
        String activity = System.getProperty("start.activity");
        String action = System.getProperty("start.action");
        if (activity == null && action == null) {
            return launcherIntent(context);
        }
        Intent intent = new Intent(action);
        String data = System.getProperty("start.data");
        String type = System.getProperty("start.type");
        if (data != null || type != null) {
            intent.setDataAndType(data == null ? null : Uri.parse(data), type);
        }
        if (activity != null) {
            intent.setClassName(context, activity.startsWith(".")
                    ? context.getPackageName() + activity : activity);
        }
        return intent;
    }

    /** What Android's home screen starts: the activity with MAIN and LAUNCHER in the manifest. */
    static Intent launcherIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        return intent;
    }

    /**
     * Starts the intent's activity, then each activity of the app that the top one starts, and
     * returns the one on top.
     */
    static Activity launch(Intent intent) throws ClassNotFoundException {
        Activity top = null;
        for (int i = 0; i < MAX_SCREENS && intent != null; i++) {
            Class<? extends Activity> cls = activityClass(intent);
            if (cls == null) {
                break;
            }
            top = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(top).getNextStartedActivity();
        }
        if (top == null) {
            throw new IllegalStateException("no activity for " + intent);
        }
        return top;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (!component.getPackageName().equals(context.getPackageName())) {
            return null;
        }
        return (Class<? extends Activity>) Class.forName(component.getClassName());
    }

    /** The top activity's window, then the windows over it (its dialogs), in the order shown. */
    static List<View> windows(Activity activity) throws ReflectiveOperationException {
        List<View> windows = new ArrayList<>();
        View decor = activity.getWindow().getDecorView();
        windows.add(decor);
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        for (Object view : new ArrayList<>((List<?>) views.get(instance))) {
            View root = (View) view;
            if (root != decor && root.isShown() && activityOf(root.getContext()) == activity) {
                windows.add(root);
            }
        }
        return windows;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Every text shown, window by window, in layout order. */
    static List<String> texts(Activity activity) throws ReflectiveOperationException {
        List<String> texts = new ArrayList<>();
        for (View window : windows(activity)) {
            collect(window, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window and, dimmed behind each, the windows over it. */
    static void writePng(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View window : windows(activity)) {
            if (window != decor) {
                ViewGroup.LayoutParams params = window.getLayoutParams();
                if (params instanceof WindowManager.LayoutParams
                        && (((WindowManager.LayoutParams) params).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (255 * ((WindowManager.LayoutParams) params).dimAmount), 0, 0, 0));
                }
            }
            canvas.save();
            canvas.translate((width - window.getWidth()) / 2f, window == decor ? 0 : (height - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
