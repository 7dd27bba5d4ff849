/*
 * Holds a single black-and-white color mode. fromValue accepts only "BlackAndWhite" and throws
 * IllegalArgumentException for any other text, including null.
 */
package moral.ssmoldbrand._2003._12.ssm.jobtemplate;

public enum ColorModeTypeII
{
    BLACK_AND_WHITE("BlackAndWhite");

    private final String value;

    ColorModeTypeII(String value)
    {
        this.value = value;
    }

    public static ColorModeTypeII fromValue(String value)
    {
        for (ColorModeTypeII e : values())
        {
            if (e.value.equals(value))
                return e;
        }
        throw new IllegalArgumentException(value);
    }

    public String value()
    {
        return value;
    }
}
