/*
 * Namespace URI and mbt prefix for the box type element.
 */
package com.elsadex.fb._2021._04.ssm.management.mailbox.boxtype;

public interface INamespace {

    final String URI = "http://www.elsadex.com/fb/2021/04/ssm/management/mailbox/boxtype";
    final String PREFIX = "mbt";

}
