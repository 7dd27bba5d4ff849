/*
 * Mutable snapshot of a device's state: a name, a mode from ScannerState.DeviceType, a raw status
 * byte and a set of boolean flags, read and written through plain accessors. The class enforces no
 * relation between the flags, so busy, ready and scanning, or cancelled and cancelable, may hold
 * any combination. A new instance reports false for every flag, null for name and mode, and 0 for
 * the status code.
 */
package fwk.model;

import com.elsadex.scan.FWKCommunication.ScannerState;

public class DeviceStatus {
    /**
     * Null until setName is called.
     */
    private String name ;
    private boolean valid ;
    private boolean cancelable;
    /**
     * Null until setMode is called, so callers of getMode must allow for a null result.
     */
    private ScannerState.DeviceType mode ;
    private boolean busy  ;
    private boolean ready ;
    private boolean online;
    /**
     * Stored independently of cancelable; setting one leaves the other unchanged.
     */
    private boolean cancelled;
    private boolean scanning ;
    private boolean error;
    private boolean present ;
    private boolean locked;
    private boolean enabled;
    private boolean paused;
    /**
     * Kept as a signed byte, so a raw value above 127 reads back negative, e.g. 0xC8 (200) is
     * returned as -56.
     */
    private byte statusCode;

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public byte getStatusCode() {
        return statusCode;
    }

    public String getName() {
        return name;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public ScannerState.DeviceType getMode() {
        return mode;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isScanning() {
        return scanning;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isPresent() {
        return present;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setStatusCode(byte statusCode) {
        this.statusCode = statusCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setMode(ScannerState.DeviceType mode) {
        this.mode = mode;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }
}
