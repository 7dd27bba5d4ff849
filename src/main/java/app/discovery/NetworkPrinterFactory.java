/*
 * Holds the connection settings for one network printer and turns them into a print-library output
 * target on request. The fields are set once in the constructor and never changed.
 */
package app.discovery;

import android.content.Context;

import com.elsadex.fb.printlib.IOutputTargetNetworkPrinter;
import com.elsadex.fb.printlib.OutputTargetFactory;

import app.container.SnmpMethod;
import app.prefs.PrinterInfo2.PrintProtocol;

public class NetworkPrinterFactory {

    private Context context;
    private String host;
    private int port;
    private String path;
    private PrintProtocol protocol;

    public NetworkPrinterFactory(Context context, String host, int port, String path, PrintProtocol protocol) {
        this.context = context;
        this.host = host;
        this.port = port;
        this.path = path;
        this.protocol = protocol;
    }

    /**
     * Each call passes the stored settings to the library factory. The stored protocol is
     * converted to the library's protocol type, and the given SNMP method supplies the default
     * authentication.
     */
    public IOutputTargetNetworkPrinter createPrinter(SnmpMethod snmpMethod) {
        return OutputTargetFactory.createOutputTargetNetworkPrinter(host, port, path, PrintProtocol.toPrintingProtocol(protocol), snmpMethod.getDefaultAuth(), context);
    }
}
