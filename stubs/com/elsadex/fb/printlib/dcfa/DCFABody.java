/*
 * Stand-in for the encrypted runtime module (DCFA dex) that DCFAModule decrypts and loads. The
 * module is not in the checkout and stays hidden: data is empty, so decryption fails and
 * DCFAModule takes its own failure path (FAIL_TO_ACCESS_METHOD).
 */
package com.elsadex.fb.printlib.dcfa;

class DCFABody {
    static final byte[] data = new byte[0];
}
