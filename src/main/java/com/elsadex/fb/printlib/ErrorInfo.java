/*
 * Holds an error code and its description as a plain pair of public fields.
 */
package com.elsadex.fb.printlib;

/**
 * エラーコードとエラーの詳細を含むクラス。
 */
public class ErrorInfo {
    public String errorCode;            // エラーコード
    public String errorDescription;     // エラーの詳細

    public ErrorInfo(String errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }
}
