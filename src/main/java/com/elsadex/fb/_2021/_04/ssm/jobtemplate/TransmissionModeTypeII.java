/*
 * Defines the single transmission mode value, written as "G3/Auto", and fromValue maps that text
 * back to the constant. The nested Element creates a jt-namespace child under a given parent and
 * writes the value as its text.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import moral.CDOMElement;
import moral.CSimpleElement;

public enum TransmissionModeTypeII
{
    G_3_AUTO("G3/Auto");

    private final String value;

    TransmissionModeTypeII(
        final String value)
    {
        this.value = value;
    }

    public static TransmissionModeTypeII fromValue(
        final String value)
    {
        for (TransmissionModeTypeII entry : TransmissionModeTypeII.values()) {
            if (entry.value.equals(value)) {
                return entry;
            }
        }
        // Only the exact string "G3/Auto" matches; anything else, null included, throws
        // IllegalArgumentException.
        throw new IllegalArgumentException(value);
    }

    public String value()
    {
        return this.value;
    }

    public static class Element
            extends
            CSimpleElement
    {
        public Element(
            final CDOMElement parentElement,
            final String localName)
        {
            super(
                parentElement,
                "http://www.elsadex.com/fb/2021/04/ssm/jobTemplate",
                "jt",
                localName);
        }

        /**
         * The value must not be null, because its string form is read to set the element text.
         */
        public void setValue(final TransmissionModeTypeII value)
        {
            super.setValue(value.value());
        }
    }
}
