/*
 * Static wrappers over java.util.Base64: decode strips line breaks before decoding, encode uses
 * the standard alphabet with padding, and the URL-safe variant omits padding.
 */
package com.elsadex.fb.printlib.encoding;

public final class Base64Util {
    private Base64Util() {
    }

    /**
     ** BASE64 デコードしたバイト文字列を取得(改行コードは読み飛ばし、\r\nなどの改行対応)
    **/
    public static byte[] decode(final String text){
        if(text == null){
            return null;
        }

        // Without trimCRLF, the basic decoder would reject line-broken input with
        // IllegalArgumentException; other characters outside the alphabet still throw.
        return java.util.Base64.getDecoder().decode(trimCRLF(text));
    }

    /**
     ** Base64 エンコードしたバイト文字列を取得
    **/
    public static byte[] encode(final byte[] src){
        if(src == null){
            return null;
        }

        return java.util.Base64.getEncoder().encode(src);
    }

    public static String encodeURLSafeString(final byte[] src) {
        if(src == null){
            return "";
        }
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(src);
    }

    private static String trimCRLF(final String line) {
        return line.replace("\n", "").replace("\r", "");
    }

}
