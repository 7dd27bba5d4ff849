/*
 * Resolves and checks network addresses for a selected printer, with static helpers for model
 * lookup. Instances wrap one printer. resolveAddress takes the printer's stored IP, or, if that is
 * empty, the address saved in SelectedBonjourAddress.dat. For Bonjour-selected printers it probes
 * reachability and falls back to BonjourNameResolver when the probe fails. Successful resolutions
 * write the IP and port back to the printer and reselect it through PrinterManager. loadSettings
 * fills the static id arrays and must run before containsFtpId.
 */
package app.discovery;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import app.container.PrintUtilApp;
import app.model.ModelResolver;
import app.model.ModelType;
import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;
import app.registry.ComponentRegistry;
import app.util.PrintUtil;

import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.EnumMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import moral.CBrotherPlugin;
import moral.CLTCPlugin;
import moral.COPSPlugin;

public class DeviceManager2 {
    /**
     * Filled by loadSettings with every model id from ModelResolver. It is null until then.
     */
    protected static String[] deviceIds;
    /**
     * Filled by loadSettings with the FTP model ids, and read by containsFtpId.
     */
    private static String[] ftpDeviceIds;

    private Application application;
    private PrinterInfo2 printer;

    public DeviceManager2(Application application, PrinterInfo2 printer) {
        this.application = application;
        this.printer = printer;
    }

    public static void resetBonjour(PrintUtilApp app) {
        BonjourNameResolver.releaseResolver(app);
    }

    public static String firstField(String value) {
        if(value == null) {
            return "";
        }

        // Matches one or more characters from the start of the string, up to the first ';' or ','.
        // For example, "ABC;DEF" gives "ABC", while ";x" and "" give no match.
        Matcher matcher = Pattern.compile("^[^;,]+", Pattern.CASE_INSENSITIVE).matcher(value);
        if(matcher.find()) {
            return matcher.group();
        }

        return "";
    }

    public static String getModelId(Context context, String model) {
        return resolveModelId(new ModelResolver(context).resolveModel(model));
    }

    static String resolveModelId(ModelType modelType) {
        EnumMap<ModelType, String> fsr = new EnumMap<>(ModelType.class);
        fsr.put(ModelType.BSdk, CBrotherPlugin.SCAN_FUNCTION_ID);
        fsr.put(ModelType.OSdk, COPSPlugin.SCAN_FUNCTION_ID);
        fsr.put(ModelType.LSdk, CLTCPlugin.SCAN_FUNCTION_ID);

        // Three model types map to their plugin's scan function id. Any other type falls through
        // to the first id in the component registry, or to "" when that set is empty.
        String id = fsr.get(modelType);
        if(id != null) {
            return id;
        }

        id = ComponentRegistry.getInstance().getDeviceModels()
                .getIds().stream().findFirst().orElse("");

        return id;
    }

    public static void loadSettings(Context context) {
        ModelResolver resolver = new ModelResolver(context);
        ftpDeviceIds = resolver.getIdsFor(ModelType.Ftp);
        deviceIds = resolver.getAllIds();
    }

    public static boolean containsFtpId(String id) {
        // ftpDeviceIds must have been filled by loadSettings before this call. Matching is by
        // substring, so an id of "XY-FTP-1" matches an entry "FTP".
        for(String ftpId : ftpDeviceIds) {
            if(id.contains(ftpId)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isBrotherOid(String oid) {
        // This is a plain string prefix test on the OID, with no parsing of its components.
        return oid.startsWith("1.3.6.1.4.1.297");
    }

    public static boolean isSupported(Context context, String model) {
        ModelType knownModelType = new ModelResolver(context).resolveModel(model);
        // Only the NotSupported type is rejected, so any other resolved type counts as supported.
        return !ModelType.NotSupported.equals(knownModelType);
    }

    public static boolean isKnownDevice(String model) {
        return ComponentRegistry.getInstance().getDeviceCatalog()
                .isKnown(model);
    }

    public static InetSocketAddress resolveBonjourAddress(Application app, PrinterInfo2 printer) {
        // This blocks for up to the resolver's five-second wait.
        DeviceDetails details = BonjourNameResolver.resolve(app, printer.getFqdn());
        if(details == null) {
            Log.d("PrintUtil.DeviceManager", "Fail to BonjourNameResolver.Resolve");
            return null;
        }

        try {
            InetAddress nix = InetAddress.getByName(details.getAddress());
            if (nix == null) {
                Log.d("PrintUtil.DeviceManager", "InetAddress.getByName(" + details.getAddress() + ") failed.");
                return null;
            }
            // The resolved address is stored on the printer before PrinterManager reselects it, so
            // later lookups use the new IP and port.
            printer.setIpAddress(details.getAddress());
            printer.setPrintPort(details.getPort());
            PrinterManager.getInstance().select(printer);

            ((PrintUtilApp) app).getUtility()
                    .logPair("FUNC_DHCP_JUMP", "");

            return new InetSocketAddress(nix, details.getPort());
        }
        catch(UnknownHostException e) {
            return null;
        }
    }

    public PrinterInfo2 getDevice() {
        return printer;
    }

    public boolean isAddressValid() {
        if(printer != null) {
            // A printer selected by IP address is valid only if its address is non-empty. The
            // Bonjour, NFC, QR and Bonjour P2P methods are accepted with no address check, and any
            // other method is invalid.
            switch (printer.getSelectBy()) {
                case By_IPAddress:
                    if (printer.getIpAddress().length() == 0) {
                        return false;
                    }
                    break;
                case By_Bonjour:
                case By_NFC_infra:
                case By_NFC_direct:
                case By_QR_infra:
                case By_QR_direct:
                case By_BonjourP2p:
                    break;
                default:
                    return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * The port argument is used only for the reachability probe. The returned address normally
     * uses the printer's own print port. Any exception leads to a null result.
     */
    public InetSocketAddress resolveAddress(int port) {
        String ipAddress = null;
        int printPort = 0;

        try {
            ipAddress = printer.getIpAddress();
            if (ipAddress.length() == 0) {
                try {
                    // The file must hold a serialized InetSocketAddress. Any read or cast error
                    // returns null.
                    ObjectInputStream objectInputStream = new ObjectInputStream(application.openFileInput("SelectedBonjourAddress.dat"));
                    InetSocketAddress selectedBonjourAddress = (InetSocketAddress)objectInputStream.readObject();
                    objectInputStream.close();
                    ipAddress = selectedBonjourAddress.getAddress().toString();
                    ipAddress = ipAddress.replace("/", "");
                    String tmpPort = Integer.toString(selectedBonjourAddress.getPort());
                    printer.setIpAddress(ipAddress);
                    printer.setPrintPort(selectedBonjourAddress.getPort());
                    PrinterManager.getInstance().select(printer);
                    Log.d("PrintUtil.DeviceManager", "IP address and portNo from SelectedBonjourAddress.dat." + ipAddress + ":" + tmpPort);
                } catch (Exception e) {
                    Log.d("PrintUtil.DeviceManager", "Error Cannet Read Bonjour Address.");
                    return null;
                }
            }
            InetAddress nix = InetAddress.getByName(ipAddress);
            if (nix == null) {
                Log.e("PrintUtil.DeviceManager", "InetAddress.getByName(" + ipAddress + ") failed.");
                return null;
            }

            printPort = printer.getPrintPort();
            InetSocketAddress ipPort = new InetSocketAddress(nix, printPort);
            // Only printers selected as By_Bonjour are re-resolved. The other methods return the
            // stored address without a probe.
            if(printer.getSelectBy() == PrinterInfo2.SelectMethod.By_Bonjour) {
                if(!PrintUtil.isAddressReachable(new InetSocketAddress(nix, port))) {
                    InetSocketAddress resolvedAddress = resolveBonjourAddress(application, printer);
                    // If Bonjour resolution fails, the original, unreachable address is still
                    // returned.
                    if (resolvedAddress != null) {
                        ipPort = resolvedAddress;
                    }
                }
            }
            return ipPort;
        }
        catch (Exception e) {}
        return null;
    }
}
