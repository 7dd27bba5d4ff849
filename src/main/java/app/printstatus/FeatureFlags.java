/*
 * A plain holder of six boolean support flags: color, duplex, stapler, scan, copy and punch. Each
 * getter returns what its setter last stored, with no checks or links between flags. Every flag
 * starts false, so a flag that was never set reads as unsupported.
 */
package app.printstatus;

public class FeatureFlags {
    private boolean colorSupported;
    private boolean duplexSupported;
    private boolean staplerSupported;
    private boolean scanSupported;
    private boolean copySupported;
    private boolean punchSupported;
    //カラーサポート可否
    public boolean getColorSupported() {
        return colorSupported;
    }
    //両面サポート可否
    public boolean getDuplexSupported() {
        return duplexSupported;
    }
    //ステープラーサポート可否
    public boolean getStaplerSupported() {
        return staplerSupported;
    }
    //スキャナサポート可否
    public boolean getScanSupported() {
        return scanSupported;
    }
    //コピーサポート可否
    public boolean getCopySupported() {
        return copySupported;
    }
    //パンチサポート可否
    public boolean getPunchSupported() {
        return punchSupported;
    }
    //カラーサポート可否設定
    public void setColorSupported(boolean colorSupported) {
        this.colorSupported = colorSupported;
    }
    //両面サポート可否設定
    public void setDuplexSupported(boolean duplexSupported) {
        this.duplexSupported = duplexSupported;
    }
    //ステープラーサポート可否設定
    public void setStaplerSupported(boolean staplerSupported) {
        this.staplerSupported = staplerSupported;
    }
    //スキャナサポート可否設定
    public void setScanSupported(boolean scanSupported) {
        this.scanSupported = scanSupported;
    }
    //コピーサポート可否設定
    public void setCopySupported(boolean copySupported) {
        this.copySupported = copySupported;
    }
    //パンチサポート可否設定
    public void setPunchSupported(boolean punchSupported) {
        this.punchSupported = punchSupported;
    }
}
