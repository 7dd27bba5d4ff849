/*
 * Declares access to the PJL encryption method used by print settings.
 */
package app.registry;

import com.elsadex.fb.printlib.PrintSettings;

public interface EncryptionProvider {
    // 暗号化メソッドを取得する。
    PrintSettings.PjlEncryptMethod getEncryptMethod();
}
