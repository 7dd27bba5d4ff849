/*
 * Holds a request's outcome: a status starting as SuccessRequest, optional error text, and var
 * binds that are null on error.
 */
package snmp;

import pdu.VarBind;

public class SnmpResponse 
{
	public enum Status {
		SuccessRequest,
		ErrorRequestNoSuchName,
		ErrorRequestTimeout,
        ErrorRequestInvalid,
        ErrorRequestCancel
	}

	public Status     status    = SnmpResponse.Status.SuccessRequest;
	public String  errorText = null;
	public VarBind[] varBinds  = null;

}
