/*
 * Input trays by index: numberOfInputTrays, then inputTray for each index.
 */
package moral;

public interface IPrinterComponents
{
    public int numberOfInputTrays();
    
    public CInputTray inputTray(final int index);
}
