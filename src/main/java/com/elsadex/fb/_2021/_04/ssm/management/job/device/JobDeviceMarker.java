/*
 * Final class with no members or state, usable only as a type.
 */
package com.elsadex.fb._2021._04.ssm.management.job.device;

public final class JobDeviceMarker
{
}
