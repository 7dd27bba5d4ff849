/*
 * Copier components, giving access to the printer components.
 */
package moral;

public interface ICopierComponents
{
    public IPrinterComponents printerComponents();
}
