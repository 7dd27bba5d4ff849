package com.elsadex.fb.printlib.secblobenc;

/**
 * SecBlobEncキー交換プリントデータ暗号化インタフェース
 */
public interface SecBlobEncKeyTransportEncrypt {
    /**
     * デバイスの公開鍵・暗号アルゴリズムを用いてdataを暗号化しSecBlobEncキーを交換した情報を付加して返す
     *
     * @param data 暗号化対象のデータ
     * @param algorithm 暗号アルゴリズム
     * @return 暗号済のデータ
     */
    byte[] encrypt(final String data, final DataEncryptionAlgorithm algorithm);

    /**
     * デバイスの公開鍵を用いてdataを暗号化しSecBlobEncキーを交換した情報を付加して返す
     *
     * @param data 暗号化対象のデータ
     * @param algorithm 暗号アルゴリズム
     * @param publicKeyType デバイス公開鍵の種類
     *
     * @return 暗号済のデータ
     */
    byte[] encrypt(final String data, final DataEncryptionAlgorithm algorithm, final PublicKeyType publicKeyType);

    /**
     * SecBlobEncキー交換ヘッダー情報を付加してdataを暗号化する
     *
     * @param data パスワードなどの暗号化対象のデータ
     * @return 暗号済のデータ
     */
    byte[] encrypt(final String data);
}
