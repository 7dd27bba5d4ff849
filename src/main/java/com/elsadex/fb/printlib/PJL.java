/*
 * Holds the text pieces that build PJL command lines: prefix, keywords, line delimiter and the UEL
 * escape string.
 */
package com.elsadex.fb.printlib;

interface PJL {
    String COMMENT = "COMMENT";
    String ENTER = "ENTER LANGUAGE";
    String INITIALIZE = "INITIALIZE";
    String JOB = "JOB";
    String LINE_DELIMITER = "\r\n";
    String PREFIX = "@PJL ";
    String RESET = "RESET";
    String SET = "SET";
    String UEL = "\u001B%-12345X";
}
