/*
 * Namespace URI and jtm2 prefix used by this package's node-building constructors.
 */
package com.elsadex.fb._2021._04.ssm.management.jobtemplate;

public interface INamespace {

    final String URI = "http://www.elsadex.com/fb/2021/04/ssm/management/jobTemplate";
    final String PREFIX = "jtm2";

}
