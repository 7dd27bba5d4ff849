/*
 * Namespace URI and prefix that DOMObjectInformation uses for its elements and attributes.
 */
package com.elsadex.fb._2021._04.ssm.management.statusconfig;

public interface INamespace
{
	public static final String URI = "http://www.elsadex.com/fb/2021/04/ssm/management/statusConfig";
	public static final String PREFIX = "cfg";
}
