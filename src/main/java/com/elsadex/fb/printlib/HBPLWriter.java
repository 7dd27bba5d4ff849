/*
 * Writes HBPL values as little-endian bytes through PrintStreamWriter's single-byte put.
 */
package com.elsadex.fb.printlib;

import java.io.OutputStream;

class HBPLWriter extends PrintStreamWriter implements HBPL {
	private static final String TAG = "PrintUtil.HBPLWriter";
	protected void put8(int v) {
		put(v);
	}

	protected void put16(int v) {
		put8(v & 0xFF);
		put8((v >> 8) & 0xFF);
	}

	/**
	 * Only the low 32 bits are written; e.g. 0x12345678 goes out as 78 56 34 12.
	 */
	protected void put32(long v) {
		put8((int)(v & 0xFF));
		put8((int)((v >> 8) & 0xFF));
		put8((int)((v >> 16) & 0xFF));
		put8((int)((v >> 24) & 0xFF));
		
	}

	protected void put32(float v) {
		// Writes the float's IEEE 754 bit pattern in the same byte order.
		put32(Float.floatToRawIntBits(v));
	}

	public HBPLWriter(OutputStream os) {
		super(os);
	}
}
