/*
 * Checked SNMP exception that can carry either an SNMP error-status code or an snmp4j Variable;
 * each constructor sets at most one of them, so the other getter returns null.
 */
package com.elsadex.fb.printlib.exception;

import org.snmp4j.smi.Variable;

/**
 *	SNMP 例外クラス
 */
public class PrintLibSnmpException extends Exception {

	private Integer mErrorStatus = null;
	private Variable mVariable = null;

	/**
	 * Default Constructor
	 */
	public PrintLibSnmpException() {
		super();
	}

	/**
	 * Constructor
	 */
	public PrintLibSnmpException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Constructor
	 */
	public PrintLibSnmpException(Throwable throwable) {
		super(throwable);
	}

	/**
     * Constructor
     */
    public PrintLibSnmpException(int errorStatus) {
        // The message becomes, for example, "error-status:2" for errorStatus 2, and the int is
        // boxed into mErrorStatus.
        super("error-status:" + errorStatus);
        mErrorStatus = errorStatus;
    }

	/**
     * Constructor
     */
    public PrintLibSnmpException(Variable variable) {
        // A null variable yields the message "variable:null" instead of a NullPointerException.
        super("variable:" + ((variable != null) ? variable.toString() : "null"));
        mVariable = variable;
    }

    /**
     * ErrorStatus を取得
     */
    public Integer getErrorStatus() {
        return mErrorStatus;
    }

    /**
     * Variable を取得
     */
    public Variable getVariable() {
    	return mVariable;
    }
}
