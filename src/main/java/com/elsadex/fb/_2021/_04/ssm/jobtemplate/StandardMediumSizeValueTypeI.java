/*
 * Wraps an existing DOM element holding a standard medium size. Its text is set either from a
 * PaperSizeValueGroupTypeI value or from a StandardMediumSizeValuePart word, each overload writing
 * the value's string form.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import moral.CSimpleElement;

import org.w3c.dom.Element;

public class StandardMediumSizeValueTypeI
        extends
        CSimpleElement
{
    public StandardMediumSizeValueTypeI(final Element element)
    {
        super(element);
    }

    public void setValue(final PaperSizeValueGroupTypeI value)
    {
        super.setValue(value.value());
    }

    public void setValue(final StandardMediumSizeValuePart value)
    {
        super.setValue(value.value());
    }
}
