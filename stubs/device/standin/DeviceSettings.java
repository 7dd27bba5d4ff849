/*
 * Stand-in for the settings panel of a network printer/MFP (not rebuilt: a device).
 * The values the stand-in device answers from: identity, supplies, users, held documents
 * and the ports it listens on (loopback only). Set them in code or as key=value arguments.
 */
package device.standin;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceSettings {
    /** Address every part binds to; loopback only. */
    public String host = "127.0.0.1";

    // Ports; 0 leaves that part off.
    public int snmpPort = 161;
    public int lpdPort = 515;
    public int ippPort = 8631;      // IPP over plain HTTP
    public int ippsPort = 631;      // IPP over HTTPS (ipps://)
    public int httpPort = 80;       // SOAP and REST web services
    public int httpsPort = 443;

    // Identity
    public String manufacturer = "ELSADEX";
    public String model = "ELSADEX MFP C2200";
    public String serialNumber = "SI000001";
    public String sysObjectId = "1.3.6.1.4.1.297.1.111.101.1.1";
    public String community = "public";

    // Engine
    public boolean color = true;
    public boolean duplex = true;
    /** Printer-MIB finisher types (3 stitcher, 8 puncher, ...). */
    public int[] finishers = {3, 8};
    /** Largest medium, millimetres: feed direction, cross-feed direction. */
    public int maxMediaFeedMm = 420;
    public int maxMediaXFeedMm = 297;
    /** Printer-MIB interpreter language family -> description (54 = PDF). */
    public Map<Integer, String> interpreters = new LinkedHashMap<>();
    /** hrDeviceStatus: 2 running, 3 warning, 5 down. */
    public int hrDeviceStatus = 2;
    public int pageCount = 12345;
    /** Milliseconds a received job stays pending before it completes. */
    public long printMillis = 1500;
    /** Holds each LPD transfer before it acknowledges the data file, until StandInDevice.releaseLpdTransfer. */
    public boolean holdLpdTransfer = false;
    /** Toner colour -> level in percent of its capacity. */
    public Map<String, Integer> toner = new LinkedHashMap<>();
    public int tonerCapacity = 100;
    /** A level at or below this many percent raises the lowToner bit. */
    public int lowTonerPercent = 10;

    // Web services
    public List<String[]> users = new ArrayList<>();            // {name, password}
    public List<String[]> heldDocuments = new ArrayList<>();    // {owner, document name, pages}
    /** AccountConfiguration AuthenticationMode: "Off" lets anonymous requests through. */
    public String authenticationMode = "Local";
    public String ssmiVersion = "3.2.0";
    public String sjfiVersion = "3.2.0";
    /** Management objects answered to GetAttribute beside root and systemInformation:
     *  "localName" or "localName#identifier" -> attribute name -> "type:value". */
    public Map<String, Map<String, String>> management = new LinkedHashMap<>();
    /** Collection object -> the object its members are (members are management "Member#n" entries). */
    public Map<String, String> collections = new LinkedHashMap<>();
    /** Options the device has (optionCollection), all ACTIVE. */
    public List<String> options = new ArrayList<>(List.of("JOB_FLOW_SERVICE_CORE", "EPC_COPY", "FAX", "PBOX",
            "SCAN_TO_EMAIL", "SCAN_TO_SERVER", "SCAN_TO_URL", "SCAN_TO_OFFICE", "SCAN_OCR", "SCAN_HIGH_COMPRESSION"));
    /** The REST service-configs answer ({"serviceConfigs":[...]}). */
    public String serviceConfigs = "{\"serviceConfigs\":["
            + "{\"serviceId\":\"copy\",\"param\":{\"copyConfig\":{\"colorMode\":[\"auto\",\"fullColor\",\"whiteBlack\",\"gray\"],"
            + "\"imageType\":[\"text\",\"textPhoto\",\"photo\"],\"autoExposure\":[\"on\",\"off\"],"
            + "\"collate\":[\"collated\",\"uncollated\"],\"quantity\":{\"min\":1,\"max\":999},"
            + "\"density\":{\"min\":-3,\"max\":3},\"inputSide\":{\"duplex\":[\"simplex\",\"duplex\"],\"binding\":[\"longEdge\",\"shortEdge\"]},"
            + "\"inputSize\":[{\"paperSize\":\"A4\",\"paperDirection\":\"LEF\"},{\"paperSize\":\"A3\",\"paperDirection\":\"SEF\"}],"
            + "\"inputTray\":[{\"trayType\":\"tray1\",\"paperSize\":\"A4\",\"paperDirection\":\"LEF\",\"mediaType\":\"plain\",\"status\":\"ready\"}],"
            + "\"mainMag\":{\"mode\":[\"fixed\",\"manual\"],\"fixedValue\":[50,70,100,141,200],\"manualValue\":{\"min\":25,\"max\":400}},"
            + "\"nUp\":[\"1\",\"2\",\"4\"]}}},"
            + "{\"serviceId\":\"scan\",\"param\":{\"scanComConfig\":{\"colorMode\":[\"fullColor\",\"grayscale\",\"blackAndWhite\"],"
            + "\"resolution\":[\"200\",\"300\",\"600\"],\"fileFormat\":[\"pdf\",\"jpeg\",\"tiff\"],"
            + "\"density\":{\"min\":-3,\"max\":3},\"inputSide\":{\"duplex\":[\"simplex\",\"duplex\"],\"binding\":[\"longEdge\"]},"
            + "\"inputSize\":[{\"paperSize\":\"A4\",\"paperDirection\":\"LEF\"}]},"
            + "\"scanEmailConfig\":{\"address\":{\"max\":100}}}},"
            + "{\"serviceId\":\"fax\",\"param\":{\"faxConfig\":{\"resolution\":[\"standard\",\"fine\"],"
            + "\"density\":{\"min\":-3,\"max\":3},\"faxNumber\":{\"max\":100},"
            + "\"inputSide\":{\"duplex\":[\"simplex\"]},\"inputSize\":[{\"paperSize\":\"A4\",\"paperDirection\":\"LEF\"}]}}}]}";

    // Scanner
    public int scanPages = 2;
    public int scanPageWidth = 620;
    public int scanPageHeight = 877;
    /** Port of the one-line JSON scan service (print/scan/ScanRequester); 0 leaves it off. */
    public int scanRequestPort = 50000;
    /** Advertise over mDNS (jmdns on the host address). */
    public boolean mdns = true;

    /** Folder that keeps what the device received; null keeps it in memory only. */
    public File spoolDir = null;

    public DeviceSettings() {
        interpreters.put(5, "PJL");
        interpreters.put(47, "PCL XL");
        interpreters.put(54, "PDF");
        toner.put("black", 80);
        toner.put("cyan", 60);
        toner.put("magenta", 40);
        toner.put("yellow", 5);
        users.add(new String[]{"user1", "pass1"});
        heldDocuments.add(new String[]{"user1", "report.pdf", "2"});
        Map<String, String> scanner = new LinkedHashMap<>();
        scanner.put("MaxPaperSize", "string:A3");
        scanner.put("AutoOriginalSizeDetection", "boolean:true");
        scanner.put("AutoColorSelection", "boolean:true");
        scanner.put("Resolution", "string:600 DPI");
        scanner.put("FileFormat", "string:JFIF TIFF PDF");
        management.put("scannerCapability", scanner);
        management.put("DADFCapability", new LinkedHashMap<>(Map.of("MixedSizeOriginalFeed", "boolean:true")));
        management.put("copyCapability", new LinkedHashMap<>());
        management.put("FinisherCapability", new LinkedHashMap<>(Map.of("CenterTailSingleStaple", "boolean:true",
                "CenterTailDualStaple", "boolean:true", "CenterTailQuadStaple", "boolean:false")));
        management.put("faxCapability", new LinkedHashMap<>(Map.of("Resolution", "string:600 DPI")));
        management.put("mailBoxManagementService", new LinkedHashMap<>(Map.of("MaxCount", "integer:200")));
        management.put("distributionCapability", new LinkedHashMap<>(Map.of("SMBSupported", "string:available")));
        String[][] trays = {{"Tray 1", "A4", "LEF", "READY"}, {"Tray 2", "A3", "SEF", "READY"}};
        for (int i = 0; i < trays.length; i++) {
            Map<String, String> tray = new LinkedHashMap<>();
            tray.put("Name", "string:" + trays[i][0]);
            tray.put("TrayType", "string:TRAY");
            tray.put("TrayNumber", "integer:" + (i + 1));
            tray.put("MediumSize", "string:" + trays[i][1]);
            tray.put("FeedDirection", "string:" + trays[i][2]);
            tray.put("Status", "string:" + trays[i][3]);
            management.put("PaperTray#" + (i + 1), tray);
        }
        collections.put("PaperTrayCollection", "PaperTray");
    }

    /** Applies key=value arguments, e.g. snmpPort=1161 model=X toner.black=50 user=u:p held=u:doc:2
     *  mgmt.faxCapability.Resolution=string:400 DPI. */
    public DeviceSettings apply(String[] args) {
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq < 0) {
                throw new IllegalArgumentException("not key=value: " + arg);
            }
            String key = arg.substring(0, eq);
            String value = arg.substring(eq + 1);
            if (key.startsWith("toner.")) {
                toner.put(key.substring(6), Integer.parseInt(value));
            } else if (key.startsWith("mgmt.")) {
                // mgmt.Object[#id].Attribute=type:value
                int dot = key.lastIndexOf('.');
                management.computeIfAbsent(key.substring(5, dot), k -> new LinkedHashMap<>()).put(key.substring(dot + 1), value);
            } else if (key.equals("user")) {
                users.add(value.split(":", 2));
            } else if (key.equals("held")) {
                heldDocuments.add(value.split(":", 3));
            } else if (key.equals("spoolDir")) {
                spoolDir = new File(value);
            } else {
                try {
                    java.lang.reflect.Field f = DeviceSettings.class.getField(key);
                    Class<?> t = f.getType();
                    if (t == int.class) {
                        f.setInt(this, Integer.parseInt(value));
                    } else if (t == long.class) {
                        f.setLong(this, Long.parseLong(value));
                    } else if (t == boolean.class) {
                        f.setBoolean(this, Boolean.parseBoolean(value));
                    } else if (t == String.class) {
                        f.set(this, value);
                    } else {
                        throw new IllegalArgumentException("can't set " + key);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("unknown setting " + key, e);
                }
            }
        }
        return this;
    }

    /** The sysDescr string: model first, as printers report it. */
    public String sysDescr() {
        return model + ";SN " + serialNumber + ";" + manufacturer;
    }
}
