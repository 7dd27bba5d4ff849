/*
 * Holds the personality name "HBPL" as an implicitly static final constant.
 */
package com.elsadex.fb.printlib;

interface HBPL {
    String str_personality = "HBPL";
}
