package com.elsadex.fb.printlib.secblobenc;

import com.elsadex.fb.printlib.secblobenc.sender.DevicePublicKey;
import com.elsadex.fb.printlib.secblobenc.sender.DevicePublicKey2048;
import com.elsadex.fb.printlib.secblobenc.sender.DevicePublicKey3072;

/**
 * Pairs each RSA key size, 2048 or 3072, with a device public key object and its header byte, 0x00
 * or 0x01.
 */
public enum PublicKeyType {
    SECBLOBENC_RSA_2048(new DevicePublicKey2048(), (byte) 0x00),
    SECBLOBENC_RSA_3072(new DevicePublicKey3072(), (byte) 0x01);

    private final DevicePublicKey devicePublickey;
    private final byte headerByte;

    PublicKeyType(final DevicePublicKey devicePublickey, byte headerByte) {
        this.devicePublickey = devicePublickey;
        this.headerByte = headerByte;
    }

    /**
     * Each call returns the one DevicePublicKey created with the enum constant.
     */
    public DevicePublicKey create() {
        return devicePublickey;
    }

    public byte getHeaderByte() {
        return headerByte;
    }
}
