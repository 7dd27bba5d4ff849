/*
 * Namespace URI and prefix that the job template classes pass when they write elements and
 * attributes.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

interface INamespace {
    String URI = "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate";
    String PREFIX = "jt";
}
