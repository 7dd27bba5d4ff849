/*
 * Shared namespace URI and prefix constants for this job-template management package.
 */
package com.elsadex.fb._2021._03.ssm.management.jobtemplate;

/**
 * INamespace interface
 */
interface INamespace
{
    String URI = "http://www.elsadex.com/fb/2021/03/ssm/management/jobtemplate";
    String PREFIX = "jtm";
}
