/*
 * Holds the namespace URI string and the prefix job as constants.
 */
package com.elsadex.fb._2021._03.ssm.management.job;

public interface INamespace {
    String URI = "http://www.elsadex.com/fb/2021/03/ssm/management/job";
    String PREFIX = "job";
}
