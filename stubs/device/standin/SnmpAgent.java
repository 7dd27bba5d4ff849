/*
 * Stand-in for a printer's SNMP agent (not rebuilt: a device), built on snmp4j-agent.
 * Answers SNMP v1/v2c GET/GETNEXT/GETBULK for the community in the settings with the
 * objects the app reads: system (sysDescr, sysObjectID), HOST-RESOURCES (hrDevice type and
 * status, hrPrinter status and detected error state), Printer-MIB (marker colorants and life
 * count, supplies and colorants, media paths, interpreters, finishers), the port-monitor MIB
 * (LPR port) and the two private job tables the app's job monitors poll (client job id ->
 * job). SNMPv3 is not served: the app's v3 passwords are hidden in the app and stay so.
 */
package device.standin;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.Snmp;
import org.snmp4j.agent.CommandProcessor;
import org.snmp4j.agent.DefaultMOServer;
import org.snmp4j.agent.DefaultMOScope;
import org.snmp4j.agent.DuplicateRegistrationException;
import org.snmp4j.agent.MOScope;
import org.snmp4j.agent.mo.GenericManagedObject;
import org.snmp4j.agent.request.SubRequest;
import org.snmp4j.agent.mo.snmp.CoexistenceInfo;
import org.snmp4j.agent.mo.snmp.CoexistenceInfoProvider;
import org.snmp4j.agent.mo.snmp.StorageType;
import org.snmp4j.agent.mo.snmp.VacmMIB;
import org.snmp4j.agent.security.MutableVACM;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.PDU;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpAgent {
    static final OID SYS_DESCR = new OID("1.3.6.1.2.1.1.1.0");
    static final OID SYS_OBJECT_ID = new OID("1.3.6.1.2.1.1.2.0");
    static final OID HR_DEVICE_TYPE = new OID("1.3.6.1.2.1.25.3.2.1.2");
    static final OID HR_DEVICE_STATUS = new OID("1.3.6.1.2.1.25.3.2.1.5");
    static final OID HR_PRINTER_STATUS = new OID("1.3.6.1.2.1.25.3.5.1.1");
    static final OID HR_PRINTER_ERROR_STATE = new OID("1.3.6.1.2.1.25.3.5.1.2");
    static final OID HR_DEVICE_PRINTER = new OID("1.3.6.1.2.1.25.3.1.5");
    static final OID MARKER_LIFE_COUNT = new OID("1.3.6.1.2.1.43.10.2.1.4");
    static final OID MARKER_COLORANTS = new OID("1.3.6.1.2.1.43.10.2.1.6");
    static final OID SUPPLIES_COLORANT_INDEX = new OID("1.3.6.1.2.1.43.11.1.1.3");
    static final OID SUPPLIES_TYPE = new OID("1.3.6.1.2.1.43.11.1.1.5");
    static final OID SUPPLIES_MAX = new OID("1.3.6.1.2.1.43.11.1.1.8");
    static final OID SUPPLIES_LEVEL = new OID("1.3.6.1.2.1.43.11.1.1.9");
    static final OID COLORANT_VALUE = new OID("1.3.6.1.2.1.43.12.1.1.4");
    static final OID MEDIA_PATH_UNIT = new OID("1.3.6.1.2.1.43.13.4.1.3");
    static final OID MEDIA_PATH_MAX_FEED = new OID("1.3.6.1.2.1.43.13.4.1.5");
    static final OID MEDIA_PATH_MAX_XFEED = new OID("1.3.6.1.2.1.43.13.4.1.6");
    static final OID MEDIA_PATH_TYPE = new OID("1.3.6.1.2.1.43.13.4.1.9");
    static final OID INTERPRETER_FAMILY = new OID("1.3.6.1.2.1.43.15.1.1.2");
    static final OID INTERPRETER_DESCRIPTION = new OID("1.3.6.1.2.1.43.15.1.1.5");
    static final OID FINISHER_TYPE = new OID("1.3.6.1.2.1.43.30.1.1.2");
    static final OID PORT_PROTOCOL_TYPE = new OID("1.3.6.1.4.1.2699.1.2.1.3.1.1.5");
    static final OID PORT_TARGET = new OID("1.3.6.1.4.1.2699.1.2.1.3.1.1.6");
    // Job tables of the newer numbering rule: client job id -> (activity, job), job status/reason.
    static final OID CLIENT_JOB_ACTIVITY = new OID("1.3.6.1.4.1.297.1.111.1.51.11.1.1");
    static final OID JOB_STATUS = new OID("1.3.6.1.4.1.297.1.111.1.51.1.1.3");
    static final OID JOB_STATE_REASON = new OID("1.3.6.1.4.1.297.1.111.1.51.1.1.4");
    // Job tables of the older numbering rule: client job id -> hrDevice index, job states.
    static final OID CLIENT_ID_MAP_HR_DEVICE_INDEX = new OID("1.3.6.1.4.1.253.8.59.8.1.1.2");
    static final OID XCM_JOB_CURRENT_STATE = new OID("1.3.6.1.4.1.253.8.59.6.1.1.9");
    static final OID XCM_JOB_STATE_REASONS = new OID("1.3.6.1.4.1.253.8.59.6.1.1.10");
    static final OID XCM_JOB_X2_STATE_REASONS = new OID("1.3.6.1.4.1.253.8.59.6.1.1.12");

    private static final int PRINTER = 1;           // hrDeviceIndex of the printer
    private static final int ACTIVE_JOBS = 1;       // job activity: active table
    private static final int JOB_HISTORY = 2;       // job activity: completed table
    private static final int OLD_ACTIVE_DEVICE = 101;
    private static final int OLD_HISTORY_DEVICE = 151;

    private final DeviceSettings settings;
    private final DefaultMOServer server = new DefaultMOServer();
    /** Every object instance the agent holds, in OID order. */
    private final ConcurrentSkipListMap<OID, Variable> objects = new ConcurrentSkipListMap<>();
    private Snmp snmp;

    public SnmpAgent(DeviceSettings settings) {
        this.settings = settings;
    }

    public void start() throws IOException {
        fill();
        try {
            server.register(new Instances(), null);
        } catch (DuplicateRegistrationException e) {
            throw new IllegalStateException(e);
        }
        VacmMIB vacm = new VacmMIB(new DefaultMOServer[]{server});
        OctetString group = new OctetString("readers");
        OctetString view = new OctetString("all");
        vacm.addGroup(SecurityModel.SECURITY_MODEL_SNMPv1, new OctetString(settings.community), group,
                StorageType.nonVolatile);
        vacm.addGroup(SecurityModel.SECURITY_MODEL_SNMPv2c, new OctetString(settings.community), group,
                StorageType.nonVolatile);
        vacm.addAccess(group, new OctetString(), SecurityModel.SECURITY_MODEL_ANY, SecurityLevel.NOAUTH_NOPRIV,
                MutableVACM.VACM_MATCH_EXACT, view, new OctetString(), new OctetString(), StorageType.nonVolatile);
        vacm.addViewTreeFamily(view, new OID("1.3"), new OctetString(), VacmMIB.vacmViewIncluded,
                StorageType.nonVolatile);

        OctetString engineId = new OctetString(MPv3.createLocalEngineID());
        CommandProcessor processor = new CommandProcessor(engineId);
        processor.addMOServer(server);
        processor.setVacm(vacm);
        processor.setCoexistenceProvider(new Communities(engineId));

        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        dispatcher.addMessageProcessingModel(new MPv1());
        dispatcher.addMessageProcessingModel(new MPv2c());
        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(
                new UdpAddress(InetAddress.getByName(settings.host), settings.snmpPort));
        snmp = new Snmp(dispatcher, transport);
        snmp.addCommandResponder(processor);
        snmp.listen();
    }

    public void stop() throws IOException {
        if (snmp != null) {
            snmp.close();
            snmp = null;
        }
    }

    /** Current value of one object instance, or null. */
    public Variable get(OID oid) {
        return objects.get(oid);
    }

    /** Sets (or adds) one object instance. */
    public void put(OID oid, Variable value) {
        objects.put(oid, value);
    }

    public void remove(OID oid) {
        objects.remove(oid);
    }

    /** The one community of the settings, mapped to the security name of the same text. */
    private class Communities implements CoexistenceInfoProvider {
        private final OctetString engineId;

        Communities(OctetString engineId) {
            this.engineId = engineId;
        }

        @Override
        public CoexistenceInfo[] getCoexistenceInfo(OctetString community) {
            if (!community.toString().equals(settings.community)) {
                return null;
            }
            return new CoexistenceInfo[]{new CoexistenceInfo(community, engineId, new OctetString())};
        }

        @Override
        public OctetString getCommunity(OctetString securityName, OctetString contextEngineID, OctetString contextName) {
            return securityName;
        }

        @Override
        public boolean passesFilter(org.snmp4j.smi.Address address, CoexistenceInfo info) {
            return true;
        }
    }

    /** The whole read-only tree as one managed object: GET by exact instance, GETNEXT in OID order. */
    private class Instances implements GenericManagedObject {
        private final MOScope scope = new DefaultMOScope(new OID("1.3.6.1"), true, new OID("1.3.6.2"), false);

        @Override
        public MOScope getScope() {
            return scope;
        }

        @Override
        public OID find(MOScope range) {
            OID oid = range.isLowerIncluded() ? objects.ceilingKey(range.getLowerBound())
                    : objects.higherKey(range.getLowerBound());
            if (oid == null || range.getUpperBound() == null) {
                return oid;
            }
            int c = oid.compareTo(range.getUpperBound());
            return c < 0 || (c == 0 && range.isUpperIncluded()) ? oid : null;
        }

        @Override
        public void get(SubRequest<?> request) {
            Variable value = objects.get(request.getVariableBinding().getOid());
            request.getVariableBinding().setVariable(value == null ? Null.noSuchInstance : value);
            request.completed();
        }

        @Override
        public boolean next(SubRequest<?> request) {
            OID oid = find(request.getQuery().getScope());
            if (oid == null) {
                return false;
            }
            request.getVariableBinding().setOid(oid);
            request.getVariableBinding().setVariable(objects.get(oid));
            request.completed();
            return true;
        }

        @Override
        public void prepare(SubRequest<?> request) {
            request.setErrorStatus(PDU.notWritable);
        }

        @Override
        public void commit(SubRequest<?> request) {
            request.setErrorStatus(PDU.commitFailed);
        }

        @Override
        public void undo(SubRequest<?> request) {
            request.setErrorStatus(PDU.undoFailed);
        }

        @Override
        public void cleanup(SubRequest<?> request) {
            request.completed();
        }
    }

    private static OID at(OID column, int... index) {
        return new OID(column.getValue(), index);
    }

    private void fill() {
        put(SYS_DESCR, new OctetString(settings.sysDescr()));
        put(SYS_OBJECT_ID, new OID(settings.sysObjectId));
        put(at(HR_DEVICE_TYPE, PRINTER), HR_DEVICE_PRINTER);
        put(at(HR_DEVICE_STATUS, PRINTER), new Integer32(settings.hrDeviceStatus));
        put(at(HR_PRINTER_STATUS, PRINTER), new Integer32(3)); // idle
        put(at(MARKER_LIFE_COUNT, PRINTER, 1), new Integer32(settings.pageCount));
        put(at(MARKER_COLORANTS, PRINTER, 1), new Integer32(settings.color ? 4 : 1));

        // Supplies: one toner cartridge (type 21) per colorant, colorant row n = supply row n.
        int row = 1;
        boolean low = false;
        boolean empty = false;
        for (Map.Entry<String, Integer> t : settings.toner.entrySet()) {
            if (!settings.color && !t.getKey().equals("black")) {
                continue;
            }
            int level = t.getValue() * settings.tonerCapacity / 100;
            put(at(SUPPLIES_COLORANT_INDEX, PRINTER, row), new Integer32(row));
            put(at(SUPPLIES_TYPE, PRINTER, row), new Integer32(21));
            put(at(SUPPLIES_MAX, PRINTER, row), new Integer32(settings.tonerCapacity));
            put(at(SUPPLIES_LEVEL, PRINTER, row), new Integer32(level));
            put(at(COLORANT_VALUE, PRINTER, row), new OctetString(t.getKey()));
            low |= t.getValue() <= settings.lowTonerPercent;
            empty |= t.getValue() == 0;
            row++;
        }
        // hrPrinterDetectedErrorState: bit 2 lowToner (0x20), bit 3 noToner (0x10) of the first octet.
        put(at(HR_PRINTER_ERROR_STATE, PRINTER),
                new OctetString(new byte[]{(byte) ((low ? 0x20 : 0) | (empty ? 0x10 : 0)), 0}));
        // A running device with a low or empty supply reports warning(3).
        if (settings.hrDeviceStatus == 2 && low) {
            put(at(HR_DEVICE_STATUS, PRINTER), new Integer32(3));
        }

        // Media paths: duplex long/short edge when the engine has duplex, and simplex.
        int[] pathTypes = settings.duplex ? new int[]{3, 4, 5} : new int[]{5};
        for (int p = 0; p < pathTypes.length; p++) {
            put(at(MEDIA_PATH_UNIT, PRINTER, p + 1), new Integer32(4)); // micrometres
            put(at(MEDIA_PATH_MAX_FEED, PRINTER, p + 1), new Integer32(settings.maxMediaFeedMm * 1000));
            put(at(MEDIA_PATH_MAX_XFEED, PRINTER, p + 1), new Integer32(settings.maxMediaXFeedMm * 1000));
            put(at(MEDIA_PATH_TYPE, PRINTER, p + 1), new Integer32(pathTypes[p]));
        }

        int i = 1;
        for (Map.Entry<Integer, String> e : settings.interpreters.entrySet()) {
            put(at(INTERPRETER_FAMILY, PRINTER, i), new Integer32(e.getKey()));
            put(at(INTERPRETER_DESCRIPTION, PRINTER, i), new OctetString(e.getValue()));
            i++;
        }
        for (int f = 0; f < settings.finishers.length; f++) {
            put(at(FINISHER_TYPE, PRINTER, f + 1), new Integer32(settings.finishers[f]));
        }
        if (settings.lpdPort > 0) {
            put(at(PORT_PROTOCOL_TYPE, PRINTER, 1), new Integer32(8)); // lpr
            put(at(PORT_TARGET, PRINTER, 1), new Integer32(settings.lpdPort));
        }
    }

    /** The table index the app builds from a job client id: its length, then its characters. */
    static OID clientIndex(String jobClientId) {
        return new OID("'" + jobClientId + "'").toSubIndex(false);
    }

    /** Shows a job in the job tables under the job client id the app sent in its PJL header. */
    public void jobChanged(ReceivedJob job) {
        String jcid = job.jobClientId();
        if (jcid == null) {
            return;
        }
        OID client = clientIndex(jcid);
        boolean done = job.state == ReceivedJob.State.COMPLETED || job.state == ReceivedJob.State.CANCELED;
        int activity = done ? JOB_HISTORY : ACTIVE_JOBS;
        // Job status: 4 pending, 10 printing, 9 completed; reason 32 normal completion, 26 user cancel.
        int status = job.state == ReceivedJob.State.PENDING ? 4 : job.state == ReceivedJob.State.PROCESSING ? 10 : 9;
        int reason = job.state == ReceivedJob.State.COMPLETED ? 32 : job.state == ReceivedJob.State.CANCELED ? 26 : 0;
        if (done) {
            remove(at(JOB_STATUS, ACTIVE_JOBS, job.id));
            remove(at(JOB_STATE_REASON, ACTIVE_JOBS, job.id));
        }
        put(new OID(CLIENT_JOB_ACTIVITY).append(client).append(job.id), new Integer32(activity));
        put(at(JOB_STATUS, activity, job.id), new Integer32(status));
        put(at(JOB_STATE_REASON, activity, job.id), new Integer32(reason));

        // Older tables: 3 waiting, 7 processing, 17 completed; reasons 0x10 completed, 0x100 canceled.
        int device = done ? OLD_HISTORY_DEVICE : OLD_ACTIVE_DEVICE;
        int state = job.state == ReceivedJob.State.PENDING ? 3 : job.state == ReceivedJob.State.PROCESSING ? 7 : 17;
        int reasons = job.state == ReceivedJob.State.COMPLETED ? 0x10 : job.state == ReceivedJob.State.CANCELED ? 0x100 : 0;
        if (done) {
            remove(at(XCM_JOB_CURRENT_STATE, OLD_ACTIVE_DEVICE, job.id));
            remove(at(XCM_JOB_STATE_REASONS, OLD_ACTIVE_DEVICE, job.id));
            remove(at(XCM_JOB_X2_STATE_REASONS, OLD_ACTIVE_DEVICE, job.id));
        }
        put(new OID(CLIENT_ID_MAP_HR_DEVICE_INDEX).append(client).append(job.id), new Integer32(device));
        put(at(XCM_JOB_CURRENT_STATE, device, job.id), new Integer32(state));
        put(at(XCM_JOB_STATE_REASONS, device, job.id), new Integer32(reasons));
        put(at(XCM_JOB_X2_STATE_REASONS, device, job.id), new Integer32(0));

        put(at(HR_PRINTER_STATUS, PRINTER), new Integer32(job.state == ReceivedJob.State.PROCESSING ? 4 : 3));
        if (job.state == ReceivedJob.State.COMPLETED) {
            Integer32 count = (Integer32) get(at(MARKER_LIFE_COUNT, PRINTER, 1));
            put(at(MARKER_LIFE_COUNT, PRINTER, 1), new Integer32(count.getValue() + 1));
        }
    }
}
