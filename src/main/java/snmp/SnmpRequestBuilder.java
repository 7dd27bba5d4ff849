/*
 * Collects OIDs and encodes them into one request message. The encoded form is a Sequence of
 * version, community and a PDU built from the var binds in the order they were added. encode can
 * be called repeatedly on the same builder.
 */
package snmp;

import pdu.IntegerValue;
import pdu.OctetString;
import pdu.PduBuilder;
import pdu.Sequence;
import pdu.VarBind;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class SnmpRequestBuilder
{
    private byte pduType;
    private int requestId;
    private int version;
    private int errorStatus;
    private int errorIndex;
    private String community;
    private Vector<VarBind> varBindings;

    public SnmpRequestBuilder() {
    	this((byte)0xA0, 0, 0, "public");
    }

    public SnmpRequestBuilder(byte pduType, int requestId, int version, String community)
    {
        this.pduType = pduType;
        this.requestId = requestId;
        this.version = version;
        this.community = community;
        // Built requests always carry an error status and error index of 0.
        this.errorStatus = 0;
        this.errorIndex = 0;
        varBindings = new Vector<VarBind>();
    }

    public void addOid(String oid) {
    	// Duplicates are not filtered, so adding an OID twice requests it twice.
    	VarBind vb = new VarBind(oid);
    	varBindings.addElement(vb);
    }

    public void addOids(List<String> oids) {
    	for(String oid: oids) {
    		addOid(oid);
    	}
    }

    public String getCommunity() {
    	return community;
    }

    public byte[] encode()
    {
        ByteArrayOutputStream baos = null;

        try
        {
            Enumeration<VarBind> oneResults = varBindings.elements();
            Sequence payload = new Sequence();
            payload.add(new IntegerValue(version));
            payload.add(new OctetString(community));
            payload.add(new PduBuilder().build(pduType, requestId, errorStatus, errorIndex, oneResults));

            baos = new ByteArrayOutputStream();
            payload.write(baos);
        }
        catch (Exception ex)
        {
			ex.printStackTrace();
            baos = null;
        }
        // Any failure while encoding yields null, which SnmpConnection reports as
        // ErrorRequestInvalid.
        return (baos != null ? baos.toByteArray() : null);
    }
}
