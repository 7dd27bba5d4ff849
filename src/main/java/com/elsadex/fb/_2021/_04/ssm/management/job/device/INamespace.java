/*
 * Namespace URI of the device job management elements.
 */
package com.elsadex.fb._2021._04.ssm.management.job.device;

public interface INamespace
{

    String URI = "http://www.elsadex.com/fb/2021/04/ssm/management/job/device";
}
