/*
 * Holds the namespace URI string and the prefix user as constants.
 */
package com.elsadex.fb._2021._01.ssm.management.user;

public interface INamespace {
    String URI = "http://www.elsadex.com/fb/2021/01/ssm/management/user";
    String PREFIX = "user";
}
