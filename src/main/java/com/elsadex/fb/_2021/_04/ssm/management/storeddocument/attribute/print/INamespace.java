/*
 * Holds the prefix and namespace URI for stored-document print attributes.
 */
package com.elsadex.fb._2021._04.ssm.management.storeddocument.attribute.print;

public interface INamespace {

    String PREFIX = "sap";
    String URI    = "http://www.elsadex.com/fb/2021/04/ssm/management/storeddocument/attribute/print";

}
