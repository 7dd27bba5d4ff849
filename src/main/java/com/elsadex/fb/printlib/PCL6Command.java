/*
 * Holds two fixed string constants, named for accounting and color, shared within the package.
 */
package com.elsadex.fb.printlib;

/* PJL definition */
interface PCL6Command {
	String cmt_accounting_none = "FXCC=00";
	String cmt_color_none = "FXPC=00";
}
