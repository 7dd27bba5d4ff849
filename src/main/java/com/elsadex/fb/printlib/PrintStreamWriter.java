/*
 * Writes text and bytes to an OutputStream, with every String path ending in put(byte[]). Write
 * failures come back as IllegalStateException, which the String overloads pass on. Any other
 * exception from encoding is only printed, and nothing is written in that case. putTag and
 * putEndTag write an opening or closing XML tag followed by the given contents.
 */
package com.elsadex.fb.printlib;

import java.io.IOException;
import java.io.OutputStream;

class PrintStreamWriter {

    private static final String TAG = "PrintUtil.PrintStreamWriter";
    protected OutputStream		_outputStream;


    protected void put(Object object)
    {
        put(object.toString());
    }

    protected void put(String string)
    {
        try {
            // getBytes() uses the platform's default charset.
            put(string.getBytes());
        } catch (IllegalStateException e) {
            // This rethrow lets write failures reach the caller, while the catch below swallows
            // other failures.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void put(String string, String codec)
    {
        try {
            // An unknown codec name throws UnsupportedEncodingException, which the catch below
            // prints, so nothing is written.
            put(string.getBytes(codec));
        } catch (IllegalStateException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void put(int ch)
    {
        try {
            // OutputStream.write(int) writes only the low 8 bits of ch.
            _outputStream.write(ch);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void put(byte[] buffer)
    {
        try {
            _outputStream.write(buffer);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected PrintStreamWriter(OutputStream outputStream)
    {
        _outputStream = outputStream;
    }


    //---------------------------------------------------------------------------
    // XML 出力
    //---------------------------------------------------------------------------
    protected void putEndTag(String name, String contents)
    {
        String str = "</" + name + ">";
        // The contents follow the tag, e.g. putEndTag("a", "x") writes "</a>x".
        if (contents.length() > 0) {
            str += contents;
        }

        put(str);
    }

    protected void putTag(String name, String contents)
    {
        String str = "<" + name + ">";
        if (contents.length() > 0) {
            str += contents;
        }

        put(str);
    }

}
