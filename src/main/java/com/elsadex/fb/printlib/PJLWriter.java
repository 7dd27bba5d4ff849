/*
 * Writes PJL command lines as text. putPJL writes "@PJL", and each command then adds a space, its
 * keyword and its parameters, and ends with CR LF. Every value passes through the put override,
 * which encodes strings as Shift-JIS and prints any encoding error instead of throwing it. Values
 * that are not strings or byte arrays are written as their toString text.
 */
package com.elsadex.fb.printlib;

import java.io.OutputStream;

class PJLWriter extends PrintStreamWriter {

    static final String EOL = "\r\n";

    @Override
    protected void put(Object object) {
        if (object instanceof String) {
            String s = (String) object;
            try {
                super.put(s, "Shift-JIS");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (object instanceof byte[]) {
            put((byte[]) object);
        } else {
            // Numbers become their decimal text; a null object throws NullPointerException here.
            put(object.toString());
        }
    }

    public PJLWriter(OutputStream os) {
        super(os);
    }

    protected void putPJL() {
        put("@PJL");
    }

    public void putCOMMENT(String comment) {
        putPJL();
        put(" ");
        put(PJL.COMMENT);
        put(" ");
        put(comment);
        put(PJLWriter.EOL);
    }

    public void putENTER(String lang) {
        putPJL();
        put(" ");
        put(PJL.ENTER);
        put("=");
        put(lang);
        put(PJLWriter.EOL);
    }

    public void putEOJ(String name) {
        putPJL();
        put(" ");
        put("EOJ");
        // A null name writes a bare EOJ line.
        if (name != null) {
            put(" ");
            put("NAME=");
            put(name);
        }
        put(PJLWriter.EOL);
    }

    public void putINITIALIZE() {
        putPJL();
        put(" ");
        put(PJL.INITIALIZE);
        put(PJLWriter.EOL);
    }

    public void putJOB(Object... args) {
        putPJL();
        put(" ");
        put(PJL.JOB);
        for (int i = 0; i < args.length; ) {
            Object o0 = args[i++];
            Object o1 = args[i++];
            if (o0 instanceof String) {
                String key = (String) o0;
                put(" ");
                put(key);
                put("=");
                put(o1);
            } else {
                break;
            }
        }
        put(PJLWriter.EOL);
    }

    public void putNoCommand() {
        putPJL();
        put(PJLWriter.EOL);
    }

    public void putRESET() {
        putPJL();
        put(" ");
        put(PJL.RESET);
        put(PJLWriter.EOL);
    }

    /**
     * Leaves the line open after "=" with no value or line end; putSET(name, value) completes it.
     */
    public void putSET(String name) {
        putPJL();
        put(" ");
        put(PJL.SET);
        put(" ");
        put(name);
        put("=");
    }

    public void putSET(String name, Object value) {
        putSET(name);
        // A null value leaves "NAME=" with nothing after it but still ends the line.
        if (value != null) {
            put(value);
        }
        put(PJLWriter.EOL);
    }

    public void putUEL() {
        // No line end follows the escape string.
        put(PJL.UEL);
    }
}
