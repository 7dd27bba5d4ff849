/*
 * Encodes page, session, path and image commands as a binary HP-PCL XL byte stream on top of
 * PrintStreamWriter. Most put methods write each value after a one-byte tag, follow it with an
 * attribute id through putAttr, and end with one final byte; the bare-byte methods write only that
 * final byte. Multi-byte values go through put16 and put32, whose byte order comes from the shared
 * endian field. Lengths given in points are scaled to device units with the shared
 * _unitsPerMeasure. Nothing here checks call order, so the caller must sequence the header,
 * session, page, path and image commands.
 */
package com.elsadex.fb.printlib;

import java.io.OutputStream;

class PCL6Writer extends PrintStreamWriter implements PCL6, PCL6Command {
    /**
     * Device units per inch: point values are multiplied by it and divided by 72, and
     * putBeginSession writes it twice as an x,y pair.
     */
    private int _unitsPerMeasure;
    /**
     * Byte order for put16 and put32: 0 writes the most significant byte first and 1 writes the
     * least significant first; any other value makes them write nothing. It also picks the
     * header's first character and is sent by putOpenDataSource.
     */
    private int endian = 0;

    public int getEndian() {
        return endian;
    }

    /**
     * Only the low 16 bits of n are written; e.g. 0x1234 with endian 0 gives 0x12 then 0x34, and
     * endian 1 gives the reverse.
     */
    private void put16(int n) {
        switch (endian) {
            case 0:
                put8((n >> 8) & 0xFF);
                put8((n >> 0) & 0xFF);
                break;
            case 1:
                put8((n >> 0) & 0xFF);
                put8((n >> 8) & 0xFF);
                break;
        }
    }

    /**
     * Writes four bytes in endian order, e.g. 0x01020304 with endian 0 gives 01 02 03 04;
     * put32(float) also uses it for float bit patterns.
     */
    private void put32(int n) {
        switch (endian) {
            case 0:
                put8((n >> 24) & 0xFF);
                put8((n >> 16) & 0xFF);
                put8((n >> 8) & 0xFF);
                put8((n >> 0) & 0xFF);
                break;
            case 1:
                put8((n >> 0) & 0xFF);
                put8((n >> 8) & 0xFF);
                put8((n >> 16) & 0xFF);
                put8((n >> 24) & 0xFF);
                break;
        }
    }

    public PCL6Writer(OutputStream os, int upm) {
        super(os);
        this._unitsPerMeasure = upm;
    }

    private void put8(int n) {
        put(n);
    }

    private void putArray8(byte[] array) {
        int size = array.length;
        if (size > 255) {
            size = 255;
        }
        putArray8Attr(size);
        put(array);
    }

    /**
     * Writes 200, then the element count with a tag chosen by size: below 256 as 192 plus one
     * byte, below 65536 as 193 plus put16, otherwise as 194 plus put32. E.g. size 3 gives 200,
     * 192, 3. The caller writes the elements afterwards.
     */
    private void putArray8Attr(int size) {
        put8(200);
        if (size < 256) {
            put8(192);
            put8(size);
        } else if (size < 65536) {
            put8(193);
            put16(size);
        } else {
            put8(194);
            put32(size);
        }
    }

    // Attribute ids up to 255 are written as one byte, larger ones as 16 bits.
    private void putAttr(int n) {
        if (n <= 255) {
            put8(248);
            put8((byte) n);
        } else {
            put8(249);
            put16(n);
        }
    }

    /**
     * Writes a three-element byte array of the components followed by attribute 11; the brush and
     * pen RGB setters each append their own final byte.
     */
    private void putRGBColor(int r, int g, int b) {
        putArray8Attr(3);
        put8(r);
        put8(g);
        put8(b);
        putAttr(11);
    }

    /**
     * getBytes uses the platform default charset, so the byte length of non-ASCII names depends on
     * the platform.
     */
    private void putString(String s) {
        putArray8(s.getBytes());
    }

    public void putBeginImage(int nColumns, int nRows, float width, float height) {
        int upmPoint = this._unitsPerMeasure;
        // Sizes are given in points (1/72 inch) and converted to device units.
        int i = (int) ((((float) upmPoint) * width) / 72.0F);
        int i2 = (int) ((((float) upmPoint) * height) / 72.0F);
        put8(192);
        put8(0);
        putAttr(100);
        put8(192);
        put8(2);
        putAttr(98);
        // Column and row counts go out as 16-bit values, so only their low 16 bits reach the
        // stream.
        put8(193);
        put16(nColumns);
        putAttr(108);
        put8(193);
        put16(nRows);
        putAttr(107);
        // Destination size as one 16-bit pair; e.g. at 600 units per inch a 144 x 72 point image
        // becomes 1200 x 600.
        put8(209);
        put16(i);
        put16(i2);
        putAttr(103);
        put8(176);
    }

    public void putBeginPage(int nOrientation, int nMediaSource, int nMediaSize, float dPhysicalWidth, float dPhysicalHeight, String sPageSize, int nPaperType, int nTrayType, int nTrayDev, int nTrayDev1) {
        float f = dPhysicalHeight;
        putColorMode();
        // Custom sizes are sent in inches as raw floats, not in device units: a 612 x 792 point
        // page becomes 8.5 x 11.0.
        float dPhysicalWidth2 = dPhysicalWidth / 72.0F;
        f = f / 72.0F;
        put8(192);
        put8(nOrientation);
        putAttr(40);
        // A negative nMediaSource or nTrayType leaves that setting out of the page header.
        if (nMediaSource >= 0) {
            put8(192);
            put8(nMediaSource);
            putAttr(38);
        }
        if (nMediaSize >= 0) {
            put8(192);
            put8(nMediaSize);
            putAttr(37);
        } else {
            // A negative nMediaSize switches to the custom width and height pair under attribute
            // 47, plus a zero byte for attribute 48.
            put8(213);
            put32(dPhysicalWidth2);
            put32(f);
            putAttr(47);
            put8(192);
            put8(0);
            putAttr(48);
        }
        // A null sPageSize omits the name string.
        if (sPageSize != null) {
            putString(sPageSize);
            putAttr(39);
        }
        // nTrayDev is considered only when nTrayType is negative, and nTrayDev1 only when nTrayDev
        // was written.
        if (nTrayType >= 0) {
            put8(192);
            put8(nTrayType);
            putAttr(52);
        } else if (nTrayDev >= 0) {
            put8(192);
            put8(nTrayDev);
            putAttr(53);
            if (nTrayDev1 >= 0) {
                put8(192);
                put8(nTrayDev1);
                putAttr(54);
            }
        }
        put8(67);
    }

    /**
     * Units per inch go out twice as a 16-bit pair, so values above 65535 lose their high bits.
     */
    public void putBeginSession() {
        put8(192);
        put8(0);
        putAttr(134);
        put8(209);
        put16(this._unitsPerMeasure);
        put16(this._unitsPerMeasure);
        putAttr(137);
        put8(192);
        put8(2);
        putAttr(143);
        put8(65);
    }

    public void putCloseDataSource() {
        put8(73);
    }

    public void putCloseSubPath() {
        put8(132);
    }

    /**
     * The 7 written before the text is its byte length, so the text must stay seven characters or
     * the length byte must change with it. The bytes 248 and 129 are putAttr(129) written inline.
     */
    public void putColorMode() {
        put8(200);
        put8(192);
        put8(7);
        put("FXPC=00");
        put8(248);
        put8(129);
        put8(71);
    }

    public void putEndImage() {
        put8(178);
    }

    public void putEndSession() {
        put8(66);
    }

    /**
     * The first character follows endian: ')' for 1 and '(' for any other value, so for 0 and 1 it
     * agrees with the order put16 and put32 use.
     */
    public void putHeader() {
        if (this.endian == 1) {
            put(") HP-PCL XL;2;1\n");
        } else {
            put("( HP-PCL XL;2;1\n");
        }
    }

    /**
     * The end point is converted like every coordinate; e.g. at 600 units per inch, (36, 18)
     * points becomes (300, 150).
     */
    public void putLinePath(float dEndX, float dEndY) {
        int upmPoint = this._unitsPerMeasure;
        int i = (int) ((((float) upmPoint) * dEndX) / 72.0F);
        int i2 = (int) ((((float) upmPoint) * dEndY) / 72.0F);
        put8(211);
        put16(i);
        put16(i2);
        putAttr(69);
        put8(155);
    }

    public void putNewPath() {
        put8(133);
    }

    /**
     * Same layout as putColorMode with a different seven-character text, so the length byte 7 must
     * track it.
     */
    public void putNonAccounting() {
        put8(200);
        put8(192);
        put8(7);
        put("FXCC=00");
        put8(248);
        put8(129);
        put8(71);
    }

    /**
     * Sends the current endian value as data, so the data source carries the same byte order as
     * every later 16- and 32-bit value.
     */
    public void putOpenDataSource() {
        put8(192);
        put8(0);
        putAttr(136);
        put8(192);
        put8(this.endian);
        putAttr(130);
        put8(72);
    }

    public void putPaintPath() {
        put8(134);
    }

    public void putPopGS() {
        put8(96);
    }

    public void putPushGS() {
        put8(97);
    }

    public void putSetBrushSource(int nColor) {
        put8(192);
        put8(nColor);
        putAttr(9);
        put8(99);
    }

    public void putSetBrushSource_Black() {
        putSetBrushSource(0);
    }

    public void putSetBrushSource_RGB(int R, int G, int B) {
        putRGBColor(R, G, B);
        put8(99);
    }

    public void putSetCharAttributes(int nFlag) {
        put8(192);
        put8(nFlag);
        putAttr(173);
        put8(86);
    }

    public void putSetCharScale(float dWidthScale, float dHeightScale) {
        put8(213);
        put32(dWidthScale);
        put32(dHeightScale);
        putAttr(164);
        put8(101);
    }

    /**
     * Writes a zero byte for attribute 83, then the four converted edges as 16-bit values in left,
     * top, right, bottom order.
     */
    public void putSetClipRectancle(float dLeft, float dTop, float dRight, float dBottom) {
        int upmPoint = this._unitsPerMeasure;
        int i = (int) ((((float) upmPoint) * dLeft) / 72.0F);
        int i2 = (int) ((((float) upmPoint) * dTop) / 72.0F);
        int i3 = (int) ((((float) upmPoint) * dRight) / 72.0F);
        int i4 = (int) ((((float) upmPoint) * dBottom) / 72.0F);
        put8(192);
        put8(0);
        putAttr(83);
        put8(227);
        put16(i);
        put16(i2);
        put16(i3);
        put16(i4);
        putAttr(66);
        put8(104);
    }

    public void putSetClipToPage() {
        put8(105);
    }

    public void putSetColorSpace(int nColorSpace) {
        put8(192);
        put8(nColorSpace);
        putAttr(3);
        put8(106);
    }

    public void putSetCursor(float dX, float dY) {
        int upmPoint = this._unitsPerMeasure;
        int i = (int) ((((float) upmPoint) * dX) / 72.0F);
        int i2 = (int) ((((float) upmPoint) * dY) / 72.0F);
        put8(211);
        put16(i);
        put16(i2);
        putAttr(76);
        put8(107);
    }

    public void putSetFillMode(int nMode) {
        put8(192);
        put8(nMode);
        putAttr(70);
        put8(110);
    }

    /**
     * dWidthScale is converted from points to device units but kept as a float, e.g. 12 at 600
     * units per inch gives 100.0, sent as raw float bits. The name string goes first.
     */
    public void putSetFont(String sFontName, float dWidthScale, int nSubscription) {
        float dHeightScale = (((float) this._unitsPerMeasure) * dWidthScale) / 72.0F;
        putString(sFontName);
        putAttr(168);
        put8(197);
        put32(dHeightScale);
        putAttr(166);
        put8(193);
        put16(nSubscription);
        putAttr(170);
        put8(111);
    }

    public void putSetLineCap(int cap) {
        put8(192);
        put8(cap);
        putAttr(71);
        put8(113);
    }

    public void putSetLineJoin(int join) {
        put8(192);
        put8(join);
        putAttr(72);
        put8(114);
    }

    /**
     * The limit is a 16-bit value after tag 195, so only its low 16 bits are sent;
     * putSetPageRotation uses the same layout.
     */
    public void putSetMiterLimit(int mitterLimit) {
        put8(195);
        put16(mitterLimit);
        putAttr(73);
        put8(115);
    }

    public void putSetPageDefaultCTM() {
        put8(116);
    }

    public void putSetPageOrigin(float dX, float dY) {
        int upmPoint = this._unitsPerMeasure;
        int i = (int) ((((float) upmPoint) * dX) / 72.0F);
        int i2 = (int) ((((float) upmPoint) * dY) / 72.0F);
        put8(211);
        put16(i);
        put16(i2);
        putAttr(42);
        put8(117);
    }

    public void putSetPageRotation(int dRotation) {
        put8(195);
        put16(dRotation);
        putAttr(41);
        put8(118);
    }

    /**
     * Scale factors are written as raw float bits without unit conversion, unlike coordinates;
     * putSetCharScale has the same layout.
     */
    public void putSetPageScale(float dWidthScale, float dHeightScale) {
        put8(213);
        put32(dWidthScale);
        put32(dHeightScale);
        putAttr(43);
        put8(119);
    }

    public void putSetPaintTxMode(int nPenTransparent) {
        put8(192);
        put8(nPenTransparent);
        putAttr(45);
        put8(120);
    }

    public void putSetPenSource_Black() {
        putSetPenSource_Gray(0);
    }

    /**
     * Same value layout as putSetBrushSource; only the final byte differs, 121 here against 99,
     * and that byte also separates the pen and brush RGB setters.
     */
    public void putSetPenSource_Gray(int nColor) {
        put8(192);
        put8(nColor);
        putAttr(9);
        put8(121);
    }

    public void putSetPenSource_Null() {
        put8(192);
        put8(0);
        putAttr(5);
        put8(121);
    }

    public void putSetPenSource_RGB(int R, int G, int B) {
        putRGBColor(R, G, B);
        put8(121);
    }

    /**
     * The width is truncated to whole device units, e.g. 0.1 point at 600 units per inch gives
     * (int) 0.833 = 0.
     */
    public void putSetPenWidth(float dPenWidth) {
        int i = (int) ((((float) this._unitsPerMeasure) * dPenWidth) / 72.0F);
        put8(193);
        put16(i);
        putAttr(75);
        put8(122);
    }

    public void putSetROP(int nRasterOperation) {
        put8(192);
        put8(nRasterOperation);
        putAttr(44);
        put8(123);
    }

    public void putSetSourceTxMode(int nLogicalOperation) {
        put8(192);
        put8(nLogicalOperation);
        putAttr(45);
        put8(124);
    }

    public void putEndPage() {
        put8(68);
    }

    public void putReadImage(int nQuality, int nForeGround, int minColumns, int maxColumns) {
        putReadImage(nQuality, nForeGround, minColumns, 1, maxColumns);
    }

    /**
     * Adds the destination as a 16-bit value for attribute 49 before the same final byte 68 that
     * putEndPage() writes alone.
     */
    public void putEndPage(int nPaperDestination) {
        put8(193);
        put16(nPaperDestination);
        putAttr(49);
        put8(68);
    }

    /**
     * minColumns and minRows go through put8 as single-byte values, while quality and foreground
     * use 16 bits. After the final 177 come the byte 250 and maxColumns as 32 bits in the current
     * byte order.
     */
    public void putReadImage(int nQuality, int nForeGround, int minColumns, int minRows, int maxColumns) {
        put8(193);
        put16(nQuality);
        putAttr(109);
        put8(193);
        put16(nForeGround);
        putAttr(99);
        put8(192);
        put8(minColumns);
        putAttr(101);
        put8(192);
        put8(minRows);
        putAttr(110);
        put8(177);
        put8(250);
        put32(maxColumns);
    }

    // Writes the raw IEEE 754 bit pattern of the float.
    private void put32(float n) {
        put32(Float.floatToRawIntBits(n));
    }
}
