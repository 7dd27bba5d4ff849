/*
 * Namespace URI and mob prefix for this package's built elements.
 */
package com.elsadex.fb._2021._04.ssm.management.mobilescan;

public interface INamespace {

    final String URI = "http://www.elsadex.com/fb/2021/04/ssm/management/mobilescan";
    final String PREFIX = "mob";

}
