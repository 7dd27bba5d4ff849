/*
 * Sends one encoded SNMP request over an SnmpSocket and turns the reply into an SnmpResponse. open
 * must succeed before sendRequest, because with a null socket nothing is sent and the call reports
 * a timeout. Each attempt writes the request, reads into a 1024-byte buffer and parses it. Parse
 * failures and read timeouts both lead to another attempt until maxRetryCnt is reached.
 */
package snmp;

import pdu.Pdu;
import pdu.PduParser;
import pdu.Sequence;
import pdu.VarBind;
import transport.Connection;
import transport.SnmpSocket;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

public class SnmpConnection extends Connection
{
    private SnmpSocket    socket    = null;
    private boolean       cancelled = false;

    @Override
    public Type getProtocol()
    {
        return Type.SNMP;
    }

    public boolean open(SnmpSocket sock) throws IOException
    {
        // The socket is stored only when isResponsive(10000, 3) returns true; otherwise any
        // previous socket is kept.
        if (sock != null && sock.isResponsive(10000, 3))
        {
            socket = sock;
            return true;
        }
        return false;
    }

    public void close() throws IOException
    {
        if (socket != null)
        {
        	socket.close();
        }
    }

    public SnmpResponse sendRequest(SnmpRequestBuilder requestBuilder, int retryWaitMs, int maxRetryCnt) throws IOException
    {
    	try {
	        byte[] request = requestBuilder.encode();

	        SnmpResponse response = null;

	        if (socket != null && request != null)
	        {
	            // With retryWaitMs 2000 and maxRetryCnt 3, there are at most three reads of up to
	            // 2000 ms each. A maxRetryCnt of 0 or less sends nothing.
	            for (int retryCount = 0; retryCount < maxRetryCnt; retryCount++)
	            {
	                try {
	                    socket.setSoTimeout(retryWaitMs);
	                    socket.write(request, 0, request.length);

	                    byte[] receiveBuffer = new byte[1024];

	                    socket.setSoTimeout(retryWaitMs);
	                    socket.read(receiveBuffer, 0, receiveBuffer.length);

	                    // A null result means the reply could not be parsed, so the loop tries
	                    // again instead of giving up.
	                    response = parseResponse(receiveBuffer, requestBuilder.getCommunity());

	                    if (response != null)
	                    {
	                        break;
	                    }

	                    socket.setSoTimeout(0);
	                }
	                catch (SocketTimeoutException se) {
	                }
	            }
	        }

	        // When no usable reply arrives, the status is ErrorRequestInvalid if encoding failed
	        // and ErrorRequestTimeout otherwise, so callers always get a non-null response.
	        if (response == null)
	        {
	            response = new SnmpResponse();
	            response.status = request == null ? SnmpResponse.Status.ErrorRequestInvalid : SnmpResponse.Status.ErrorRequestTimeout;
	        }

	        return response;
    	}
    	catch (IOException ex) {
    		// Only when cancelled is set does an IOException become ErrorRequestCancel; otherwise
    		// it propagates to the caller.
    		if(cancelled) {
    			SnmpResponse response = new SnmpResponse();
    	        response.status = SnmpResponse.Status.ErrorRequestCancel;
    	        return response;
    		}
    		throw ex;
    	}
    }

    private SnmpResponse parseResponse(byte[] buf, String community)
    {
        SnmpResponse response = null;

        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(buf);
            PduParser parser = new PduParser();
            Pdu resPdu = parser.parse(bais, community);

            int errorStatus = resPdu.errorStatus();
            int errorIndex = resPdu.errorIndex();

            // Any nonzero error status or index is reported as ErrorRequestNoSuchName without var
            // binds, whatever the actual error code.
            if (errorStatus == 0 && errorIndex == 0)
            {
                Sequence resVarBinds = resPdu.varBinds();
                int varBindCnt = resVarBinds.size();
                VarBind[] varBinds = new VarBind[varBindCnt];

                for (int i = 0; i < varBindCnt; i++)
                {
                    Sequence oneVari = (Sequence) resVarBinds.get(i);
                    varBinds[i] = new VarBind(oneVari);
                }

                response = new SnmpResponse();
                response.status = SnmpResponse.Status.SuccessRequest;
                response.varBinds = varBinds;
            }
            else
            {
                response = new SnmpResponse();
                response.status = SnmpResponse.Status.ErrorRequestNoSuchName;
                response.varBinds = null;
            }
        }
        catch (Exception ex)
        {
			// A parse failure leaves response null, which sendRequest treats as a reason to retry.
			ex.printStackTrace();
        }
        return response;
    }

}
