/*
 * Namespace URI and prefix that the attribute package uses when it builds its elements.
 */
package com.elsadex.fb._2021._04.ssm.management.attribute;

public interface INamespace
{
    String URI = "http://www.elsadex.com/fb/2021/04/ssm/management/attribute";
    String PREFIX = "attr";
}
