package moral.ssmoldbrandplugin;

/**
 * Application Resource Mapping
 */
public final class R {

    private R() {
    }

    //コンストラクタによるクラス生成を禁止とする
}
