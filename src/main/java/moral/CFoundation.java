/*
 * Holds the process-wide setup for the library. Loading the class loads the C++ shared runtime and
 * then the foundation native library, and logs a build name made from destination() and version().
 * initialize() stores the application Context that context() hands out, and shutdown() drops it
 * again without unloading anything. All three share one static field under the class lock, so
 * context() throws until initialize() has run and again after shutdown().
 */
package moral;

import android.content.Context;

//##############################################################################
/**
 * MORAL Foundation の共通設定処理のクラスです。
 *
 * 当クラスでは、MORALシステムの利用に必要なライブラリーのロード、
 * コンテキストの登録と解除を行います。<br>
 */
//##############################################################################
public class CFoundation {
    // MORALのバージョン
    private static final String VERSION = "3.3.2";
    // MORALのコンテキスト
    private static Context sContext;

    static {
        // ロード時のログ出力
        CLog.i( "loaded MORALFoundation-" + destination() + "-" + "release" + "-" + version() );

        // c++ライブラリ
        System.loadLibrary("c++_shared");
        // MORAL Foundation ライブラリ
        System.loadLibrary("moral_foundation");
    }

    //==============================================================================
    // コンストラクター
    //==============================================================================

    //==========================================================================
    /**
     * コンストラクターです。
     * <br>
     * CFoundationはstaticメソッドのみのクラスなので、このコンストラクターで
     * インスタンスの生成はできません。
     */
    //==========================================================================
    private CFoundation() {}

    //==============================================================================
    // 公開staticメソッド
    //==============================================================================

    //==========================================================================
    /**
     * MORALのコンテキストを取得します。
     *
     * @return MORALのContext
     * @throws IllegalStateException Contextが未登録のとき
     */
    //==========================================================================
    synchronized static Context context() {
        // Stops use before initialize() or after shutdown(), so callers never receive a null
        // Context.
        if (sContext == null) {
            throw new IllegalStateException("CFoundation isn't initialized.");
        }
        return sContext;
    }

    //==========================================================================
    /**
     * MORALの提供元を文字列として取得します。
     *
     * @return MORALの提供元
     */
    //==========================================================================
    public static String destination() {
        // A fixed value that also forms part of the log line written when the class loads.
        return "OWN_BRAND";
    }

    //==========================================================================
    /**
     * MORAL の初期化を行います。
     * <p>
     * 指定されたコンテキストを登録します。<br>
     * 重複実行した場合は、最後に指定されたコンテキストが登録されます。
     * 
     * @param context アプリケーションの{@code Context}
     * @throws NullPointerException contextがnullの場合
     */
    //==========================================================================
    public static synchronized void initialize(Context context) {
        // Logged before the null check, so a rejected call still appears in the log.
        CLog.i("initialize");

        if ( context == null ) {
            throw new NullPointerException( "context is null" );
        }

        // A second call simply replaces the stored Context; nothing else is reset.
        sContext = context;
    }

    //==========================================================================
    /**
     * MORAL のシャットダウン処理を行います。
     * <p>
     * 登録されたコンテキストを解除します。<br>
     * ライブラリーの解放は行いません。
     */
    //==========================================================================
    public static synchronized void shutdown() {
        // Only the Context is cleared; the native libraries loaded by the static block are not
        // released, and initialize() may be called again afterwards.
        CLog.i( "shutdown" );

        // リソースの開放は無し

        sContext = null;
    }

    //==========================================================================
    /**
     * MORALのバージョンを取得します。
     *
     * @return MORALのバージョン
     */
    //==========================================================================
    public static String version() {
        return VERSION;
    }
}
