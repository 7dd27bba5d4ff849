package com.elsadex.fb._2021._04.ssm.jobtemplate;

import moral.CSimpleElement;

import org.w3c.dom.Element;

/**
 * &lt;xs:simpleType name="DocumentHandling"&gt;
 *   &lt;xs:restriction base="xs:string"&gt;
 *     &lt;xs:enumeration value="FaxTiffS"/&gt;
 *     &lt;xs:enumeration value="FaxTiffF"/&gt;
 *   &lt;/xs:restriction&gt;
 * &lt;/xs:simpleType&gt;
 */
public class DocumentHandling extends CSimpleElement
{
    public DocumentHandling(final Element element)
    {
        super(element);
    }
}
