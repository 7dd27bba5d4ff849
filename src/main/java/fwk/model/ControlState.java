/*
 * Mutable holder pairing a scan source target with a byte code and an active flag. Each field
 * keeps Java's default (null, 0, false) until its setter is called.
 */
package fwk.model;

import com.elsadex.scan.FWKCommunication.ScannerState;

public class ControlState {
    private ScannerState.ScanSource target;
    private byte code;
    private boolean active;

    public byte getCode(){
        return code;
    }
    public ScannerState.ScanSource getTarget(){
        return target;
    }
    public boolean isActive(){
        return active;
    }
    public void setActive(boolean active){
        this.active = active;
    }
    public void setCode(byte code){
        this.code = code;
    }
    public void setTarget(ScannerState.ScanSource target){
        this.target = target;
    }
}
