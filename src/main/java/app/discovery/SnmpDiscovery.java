/*
 * Sends one SNMP v1 request and passes each answer to a callback as the sender's dotted IPv4
 * address plus the bindings under the requested OIDs. prepareRequest must run first to build the
 * PDU and response listener. startDiscovery then opens a UDP session and sends, and stopDiscovery
 * cancels and closes it. A static lock serializes opening and closing sessions across all
 * instances.
 */
package app.discovery;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.AssignableFromByteArray;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpDiscovery
{
	private static final Object SYNC_LOCK = new Object();

	private Snmp snmp = null;

	private PDU pdu = null;

	private OID[] oids = null;

	private ResponseListener responseListener = null;

	public static boolean matchesOid(OID prefix, OID oid) {
		return prefix.leftMostCompare(prefix.size(), oid) == 0;
	}

	public void prepareRequest(OID[] oids, final DiscoveryCallback callback) {

		pdu = new PDU();

		this.oids = oids;

		for (OID oid : oids) {
			pdu.add(new VariableBinding(oid));
		}

		pdu.setType(PDU.GET);

		responseListener = new ResponseListener() {
			@Override
			public void onResponse(ResponseEvent responseEvent) {
				AssignableFromByteArray peerAddress = responseEvent.getPeerAddress();
				if (peerAddress != null) {
					byte[] address = peerAddress.toByteArray();
					// Uses the first four address bytes, masked so a byte of -64 prints as 192.
					String responseAddress = String.format("%d.%d.%d.%d", address[0]&0xff, address[1]&0xff, address[2]&0xff, address[3]&0xff);
					PDU response = responseEvent.getResponse();
					ArrayList<VariableBinding> foundBindings = new ArrayList<VariableBinding>();
					// A missing response or an error status gives no callback. A good response
					// with no matching bindings still calls back with an empty list.
					if (response != null) {
						if (response.getErrorStatus() == PDU.noError) {
							for (int i = 0; i < response.size(); i++) {
								VariableBinding variable = response.get(i);
								if (!variable.isException()) {
									OID responseOid = variable.getOid();
									for (OID oid : SnmpDiscovery.this.oids) {
										if (matchesOid(oid, responseOid)) {
											foundBindings.add(variable);
											break;
										}
									}
								}
							}
							callback.onDiscovered(new SnmpResponse(responseAddress, foundBindings));
						}
					}
				} else {
					// A null peer address is treated as a timeout and ends the session.
					Log.d("SnmpBroadcastDetector", "Snmp discovery timeout.");
					stopDiscovery();
				}
			}
		};
	}

	public void startDiscovery(String host, String community) {

		// One session per instance: the call does nothing while a session is open or before
		// prepareRequest.
		if (snmp != null)
			return;

		if (responseListener == null || pdu == null)
			return;

		OctetString communityString = new OctetString(community);

		try {
			UdpAddress targetAddress = new UdpAddress(host + "/" + "161");
			CommunityTarget target = new CommunityTarget();
			target.setVersion(SnmpConstants.version1);
			target.setAddress(targetAddress);
			target.setCommunity(communityString);
			// 20 seconds per attempt, with 2 retries after the first.
			target.setTimeout(20000L);
			target.setRetries(2);
			synchronized(SYNC_LOCK) {
				snmp = new Snmp(new DefaultUdpTransportMapping());
				snmp.listen();
				snmp.getNext(pdu, target, null, responseListener);
				Log.d("SnmpBroadcastDetector", "Start snmp discovery.");
			}
		} catch (IOException e) {
			Log.e("SnmpBroadcastDetector", e.toString());
		} catch (IllegalArgumentException e) {
			Log.e("SnmpBroadcastDetector", e.toString());
		} catch (NullPointerException e) {
			Log.e("SnmpBroadcastDetector", e.toString());
		}
	}

	public void stopDiscovery()
	{
		synchronized(SYNC_LOCK) {
			if (snmp != null) {
				try {
					// Cancels the outstanding request before closing the transport.
					snmp.cancel(pdu, responseListener);
					snmp.close();
					snmp = null;
					Log.d("SnmpBroadcastDetector", "Stop snmp discovery.");
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}

	public interface DiscoveryCallback {
		void onDiscovered(SnmpResponse response);
	}

	public class SnmpResponse {

		public String address;
		public ArrayList<VariableBinding> bindings;

		public SnmpResponse(String address, ArrayList<VariableBinding> bindings) {
			this.address = address;
			this.bindings = bindings;
		}
	}
}
