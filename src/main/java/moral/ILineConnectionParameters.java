/*
 * One fax destination line, whose dial number is set through setDialNumber.
 */
package moral;

public interface ILineConnectionParameters
    extends IParameters
{
    public static final String KEY_DIAL_NUMBER = "DialNumber";

    public ESettingResult setDialNumber(final String dialNumber);
}
