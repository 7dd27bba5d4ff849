package com.elsadex.fb.printlib.snmp;

import android.util.Log;

import com.elsadex.fb.printlib.exception.PrintLibSnmpException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.snmp4j.AbstractTarget;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthHMAC192SHA256;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.AuthenticationProtocol;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivacyProtocol;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Parameter settings and SNMP communication for searching information from MIB.
 */
public class MibTreePicker {
    private static final String TAG = "MibTreePicker";

    public static final String snmpPort = "161";
    private static final long timeout = 2000;
    private static final int retries = 2;

    private enum SnmpProtocol {
        SNMP_V1,
        SNMP_V3
    }

    private final SnmpProtocol snmpProtocol;
    private  final String ipAddressOrHost;
    private Snmp snmp = null;
    private OctetString communityName = null;
    private OctetString securityName = null;

    // SNMPv3
    private final AuthenticationProtocol authenticationProtocol;
    private final PrivacyProtocol privacyProtocol;
    private String authPassword = null;
    private String privPassword = null;


    public MibTreePicker(String ipAddressOrHostName, String communityName) {
        snmpProtocol = SnmpProtocol.SNMP_V1;
        ipAddressOrHost = ipAddressOrHostName;
        this.communityName = new OctetString(communityName);
        this.authenticationProtocol = null;
        this.privacyProtocol = null;
    }

    public MibTreePicker(String ipAddressOrHostName, String name, SnmpV3AuthenticationProtocol authenticationProtocol, String authPassword, SnmpV3PrivacyProtocol privacyProtocol, String privPassword) {
        snmpProtocol = SnmpProtocol.SNMP_V3;
        ipAddressOrHost = ipAddressOrHostName;
        this.securityName = new OctetString(name);
        this.authenticationProtocol = authenticationProtocol(authenticationProtocol);
        this.authPassword = authPassword;
        this.privacyProtocol = privacyProtocol(privacyProtocol);
        this.privPassword = privPassword;
    }

    /**
     * Obtains MIB information.
     *
     * @param requestPdu Request PDU.
     * @return Responded PDU.
     */
    public PDU snmpGet(PDU requestPdu) throws PrintLibSnmpException {
        requestPdu.setType(PDU.GET);
        return sendPdu(requestPdu, Snmp::get);
    }

    public VariableBinding snmpGet(OID oid) throws PrintLibSnmpException {
        PDU pdu = createPdu();
        pdu.add(new VariableBinding(oid));
        PDU responsePdu = snmpGet(pdu);

        if (responsePdu.getErrorStatus() != PDU.noError)
            throw new PrintLibSnmpException(responsePdu.getErrorStatus());

        VariableBinding vb = responsePdu.get(0);
        if (vb == null || vb.isException())
            throw new PrintLibSnmpException();

        return vb;
    }

    // SNMPv3 Privacy Protocol enum to protocol class
    private PrivacyProtocol privacyProtocol(SnmpV3PrivacyProtocol protocol) {
        if (protocol != SnmpV3PrivacyProtocol.Aes128) {
            throw new IllegalStateException();
        }
        return new PrivAES128();
    }

    // SNMPv3 Authentication Protocol enum to protocol class
    private AuthenticationProtocol authenticationProtocol(SnmpV3AuthenticationProtocol protocol) {
        switch (protocol) {
            case Sha1:
                return new AuthSHA();
            case Sha256:
                return new AuthHMAC192SHA256();
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Create request PDU message.
     *
     * @return Create request PDU message.
     */
    private PDU createReqPdu(OID oid) {
        PDU requestPdu = createPdu();
        requestPdu.add(new VariableBinding(oid));
        requestPdu.setType(PDU.GETNEXT);

        return requestPdu;
    }

    /**
     * Create SNMP settings.
     *
     * @return Create SNMP settings.
     */
    private AbstractTarget createAbstractTarget() {
        AbstractTarget target;
        UdpAddress targetAddress = new UdpAddress(ipAddressOrHost + "/" + snmpPort);
        if (snmpProtocol == SnmpProtocol.SNMP_V3) {
            target = new UserTarget();
            target.setVersion(SnmpConstants.version3);
            target.setAddress(targetAddress);
            target.setSecurityName(securityName);
            target.setSecurityLevel(SecurityLevel.AUTH_PRIV);
        } else {
            target = new CommunityTarget();
            target.setVersion(SnmpConstants.version1);
            target.setAddress(targetAddress);
            target.setSecurityName(communityName);
        }

        target.setTimeout(timeout); // Response Wait Time
        target.setRetries(retries); // Resend Count
        return target;
    }

    /**
     * Checks whether an OID lies within the subtree of a prefix OID.
     *
     * @param oid Prefix OID to be compared.
     * @param oid2 OID to be compared.
     * @return true if oid2 starts with the prefix, otherwise false.
     */
    private boolean isSubTree(OID oid, OID oid2) {
        return oid.leftMostCompare(oid.size(), oid2) == 0;
    }

    /**
     * Create an SNMP session.
     *
     * @param transport Transport mapping for SNMP session.
     * @return SNMP session instance.
     */
    private Snmp createSnmp(TransportMapping<UdpAddress> transport) {
        Snmp snmp = new Snmp(transport);
        if (snmpProtocol == SnmpProtocol.SNMP_V3) {
            // Create a local engine ID for the USM
            // SNMP4J 3.x's default protocols leave out SHA-1, which the v3 modes need
            SecurityProtocols.getInstance().addAuthenticationProtocol(new AuthSHA());
            SecurityProtocols.getInstance().addAuthenticationProtocol(new AuthHMAC192SHA256());
            SecurityProtocols.getInstance().addPrivacyProtocol(new PrivAES128());
            OctetString localEngineID = new OctetString(MPv3.createLocalEngineID());

            USM usm = new USM(SecurityProtocols.getInstance(), localEngineID, 0);
            // Add the USM to the security models
            SecurityModels.getInstance().addSecurityModel(usm);

            if (authenticationProtocol == null || privacyProtocol == null) {
                // abort
                Log.e(TAG, "Protocol is SNMPv3, but Authentication or Privacy Protocol is null");
                throw new IllegalStateException();
            }

            OID AUTH_ALGORITHM = authenticationProtocol.getID();
            OID PRIV_ALGORITHM = privacyProtocol.getID();

            OctetString authPass = new OctetString(authPassword);
            OctetString privPass = new OctetString(privPassword);

            UsmUser user = new UsmUser(securityName, AUTH_ALGORITHM, authPass, PRIV_ALGORITHM, privPass);

            // add USM user to Snmp object
            snmp.getUSM().addUser(securityName, user);
        }
        return snmp;
    }

    /**
     * Obtains MIB information.
     *
     * @param requestPdu Request PDU.
     * @return Responded PDU.
     */
    public PDU snmpGetNext(PDU requestPdu) throws PrintLibSnmpException {
        requestPdu.setType(PDU.GETNEXT);
        return sendPdu(requestPdu, Snmp::getNext);
    }

    /**
     * Create a PDU for the configured SNMP version.
     * Note: Method "createPdu()" should be used to
     * avoid creating PDU with wrong version.
     *
     * @return Pdu instance.
     */
    public PDU createPdu() {
        return snmpProtocol == SnmpProtocol.SNMP_V3 ? new ScopedPDU() : new PDU();
    }

    /**
     * Close SNMP sessions.
     */
    protected void cancelSnmpWalk() {
        if (snmp != null) {
            try {
                snmp.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            snmp = null;
        }
    }

    /**
     * Obtains the object ID data in String format.
     *
     * @param oidRoot Tree root in the MIB.
     * @return An array list of VariableBinding objects.
     */
    protected synchronized ArrayList<VariableBinding> snmpWalk(String oidRoot) {
        ArrayList<VariableBinding> variableList = new ArrayList<>();
        try {

            // Open a session to send request to the client
            TransportMapping<UdpAddress> transport = new DefaultUdpTransportMapping();
            transport.listen();

            this.snmp = createSnmp(transport);
            this.snmp.listen();

            OID oidRootObj = new OID(oidRoot);

            OID oid = oidRootObj;
            while (snmp != null) {
                // Create a request PDU for client
                PDU reqPdu = createReqPdu(oid);

                // Send the PDU and receive the response from the client
                AbstractTarget target = createAbstractTarget();
                ResponseEvent responseEvent = snmp.getNext(reqPdu, target);

                // Check if the response is null
                PDU pdu = responseEvent.getResponse();
                if (pdu == null) {
                    break;
                }
                // Check if the error status is no error
                if (pdu.getErrorStatus() != PDU.noError) {
                    break;
                }

                // Get the variable binding from the response
                VariableBinding vb = pdu.get(0);
                oid = vb.getOid();
                // Check if the variable binding is an exception
                if (vb.isException()) {
                    break;
                }
                // Check if the OID is still bound to the given subtree
                if (!isSubTree(oidRootObj, oid)) {
                    break;
                }
                // Add the variable binding to the variable list
                variableList.add(vb);
            }
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (snmp != null) {
                try {
                    snmp.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                snmp = null;
            }
        }
        return variableList;
    }

    public VariableBinding snmpGetByPrefix(OID prefix) throws PrintLibSnmpException {
        PDU pdu = createPdu();
        pdu.add(new VariableBinding(prefix));
        PDU responsePdu = snmpGetNext(pdu);

        if (responsePdu.getErrorStatus() != PDU.noError)
            throw new PrintLibSnmpException(responsePdu.getErrorStatus());

        List<VariableBinding> bindingList = responsePdu.getBindingList(prefix);
        if (bindingList.size() != 1)
            throw new PrintLibSnmpException("Responses size is invalid");

        return bindingList.get(0);
    }

    /**
     * Send details to SNMP.
     * @param requestPdu The pdu is sent.
     * @param snmpFunction The function with parameters is processed.
     * @return pdu Response pdu is returned.
     * */
    private PDU sendPdu(PDU requestPdu, ISnmpFunction snmpFunction) throws PrintLibSnmpException {
        try (AutoCloseableSnmp autoCloseableSnmp = new AutoCloseableSnmp(createSnmp(new DefaultUdpTransportMapping()))) {

            autoCloseableSnmp.snmp().listen();

            ResponseEvent responseEvent = snmpFunction.send(autoCloseableSnmp.snmp(), requestPdu, createAbstractTarget());
            if (responseEvent == null)
                throw new PrintLibSnmpException("Request is timeout");

            PDU pdu = responseEvent.getResponse();
            if (pdu == null)
                throw new PrintLibSnmpException("Request is timeout");

            return pdu;
        }
        catch (Exception e) {
            throw new PrintLibSnmpException(e);
        }
    }

    private interface ISnmpFunction {
        ResponseEvent send(Snmp snmp, PDU requestPdu, Target target) throws Exception;
    }
}
