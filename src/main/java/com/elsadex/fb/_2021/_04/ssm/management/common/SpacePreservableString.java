/*
 * Holds a string value together with its space handling mode, reporting "preserve" whenever no
 * mode has been set. Passing null to setSpace brings that default back.
 */
package com.elsadex.fb._2021._04.ssm.management.common;

public class SpacePreservableString
{
    protected String space;
    protected String value;

    public String getSpace()
    {
        return (this.space != null) ? this.space : "preserve";
    }

    public String getValue()
    {
        return this.value;
    }

    public void setSpace(String value)
    {
        this.space = value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
