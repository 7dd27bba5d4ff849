/*
 * Wraps one printer-library network printer and chooses the SNMP method used to reach it. One
 * constructor uses the given method, or SNMPv3_SHA256_AES128 when none is given. The other tries
 * each SnmpMethod in declaration order, keeps the first printer that returns a non-empty sysOid,
 * and throws IOException if none does. Several getters treat -1, null or an empty result as a
 * failed read: they run detection again, which may replace the wrapped printer, and retry once.
 */
package app.discovery;

import android.util.Log;

import com.elsadex.fb.printlib.IOutputTargetNetworkPrinter;
import com.elsadex.fb.printlib.PDLType;
import com.elsadex.fb.printlib.PrintCapability;
import com.elsadex.fb.printlib.PrintSettings;
import com.elsadex.fb.printlib.Toner;

import app.prefs.PrinterInfo2;
import app.prefs.PrinterManager;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import app.container.SnmpMethod;

public class TargetNetworkPrinter implements Serializable {

	private IOutputTargetNetworkPrinter		printer = null;
	/**
	 * Default method, used when the first constructor receives null.
	 */
	private SnmpMethod											snmpVersion = SnmpMethod.SNMPv3_SHA256_AES128;
	private NetworkPrinterFactory						factory = null;
	/**
	 * When true, a detected method is written into the application's current printer.
	 */
	private boolean											persistSelection = false;
	
	/**
	 * Create a new TargetNetworkPrinter with specific snmp version.
	 */
	public TargetNetworkPrinter(NetworkPrinterFactory theFactory, SnmpMethod snmpVersion, boolean save) {
		if (snmpVersion != null){
			this.snmpVersion = snmpVersion;
		}
		factory = theFactory;
		// The printer is built without checking that it answers.
		printer = factory.createPrinter(this.snmpVersion);
		persistSelection = save;
	}
	
	/**
	 * Create a new TargetNetworkPrinter based on the detected SNMP version.
	 * @param theFactory the printer factory
	 * @param save whether the detected SNMP version is stored in the current printer.
	 * @throws IOException if no SNMP version reaches the printer
	 */
	public TargetNetworkPrinter(NetworkPrinterFactory theFactory, boolean save) throws IOException {
		// A null factory fails here, before detection tries to use it.
		Objects.requireNonNull(theFactory);
		factory = theFactory;
		persistSelection = save;
		boolean isSuccess = detectPrinter();
		if (!isSuccess){
			throw new IOException("Fail to create TargetNetworkPrinter");
		}
	}
	
	/**
	 * The field is always updated. The current printer is changed and reselected only when
	 * persistence is on and a current printer exists; otherwise this only logs.
	 */
	private void saveSnmpVersion(SnmpMethod snmpVersion){
		this.snmpVersion = snmpVersion;
		if (persistSelection){
			PrinterInfo2 printerParameter = PrinterManager.getInstance().getCurrentPrinter();
			if (printerParameter == null){
				Log.d("targetPrinter", "******printerParameter\u306fnull");
			}
			if (printerParameter != null){
				printerParameter.setSnmpMethod(this.snmpVersion);
				PrinterManager.getInstance().select(printerParameter);
			}
		}
	}
	
	/**
	 * retry detecting printer can be connected in the different SNMP version.
	 */
	private boolean detectPrinter() { 
		boolean flg = false;
		for (SnmpMethod method : SnmpMethod.values()){
			IOutputTargetNetworkPrinter newPrinter = factory.createPrinter(method);
			String sysOidCheck = newPrinter.getSysOid();
			// A non-empty sysOid is taken as proof that this method reaches the printer.
			if (sysOidCheck != null && !sysOidCheck.isEmpty()){
				printer = newPrinter;
				saveSnmpVersion(method);
				flg = true;
				break;
			}
		}
		return flg;
	}
	
	public void cancelAcquisition() {
		printer.cancelPrinterInfoAcquisition();
	}

	public String checkConnection() {
		return printer.checkConnectionWithErrorString();
	}

	public boolean checkMediaType(PrintSettings.OutputSize mediaType) {
		return printer.checkMediaType(mediaType);
	}

	public boolean disableConnectionCheck(boolean disable) {
		return printer.disableCheckConnection(disable);
	}

	public int getDeviceStatus() {
		int status = printer.getHrDeviceStatus();
		// A value of -1 means the read failed. The printer is redetected and the read is retried
		// once. When detection or the retry fails, -1 is returned.
		if (status == -1){
			boolean success = detectPrinter();
			if (success)
				status = printer.getHrDeviceStatus();
		}
		return status;
	}

	public boolean[] getDetectedErrorStatus() {
		boolean[] errorStatusArray = printer.getHrPrinterDetectedErrorStatus();
		if (errorStatusArray == null){
			boolean success = detectPrinter();
			if (success)
				errorStatusArray = printer.getHrPrinterDetectedErrorStatus();
		}
		return errorStatusArray;
	}
	
	public int getPrinterStatus(){
		int status = printer.getHrPrinterStatus();
		if (status == -1){
			boolean success = detectPrinter();
			if (success)
				status = printer.getHrPrinterStatus();
		}
		return status;
	}

	public String getIpAddress() {
		return printer.getIpAddress();
	}

	/**
	 * Never returns null; an empty string means the model name could not be read even after
	 * redetection.
	 */
	public String getModelName() {
		String modelName = printer.getModelName();
		if (modelName == null || modelName.isEmpty()){
			boolean success = detectPrinter();
			if (success)
				modelName = printer.getModelName();
		}
		return modelName != null ? modelName : "";
	}

	public PDLType getPdlType() {
		return printer.getPDLTypeForImage();
	}

	public int getPort() {
		return printer.getPort();
	}

	public PrintCapability getPrintCapability() {
		PrintCapability capability = printer.getPrintCapability();
		// A null capability triggers redetection and one retry. Null is returned when detection
		// or the retry fails.
		if (capability == null){
			boolean success = detectPrinter();
			if (success)
				capability = printer.getPrintCapability();
		}
		return capability;
	}

	public IOutputTargetNetworkPrinter getPrinter() {
		return printer;
	}

	public String getQueue() {
		return printer.getQueue();
	}

	public SnmpMethod getSnmpVersion() {
		return snmpVersion;
	}

	public File getSpoolFile() {
		return printer.getSpoolFile();
	}

	/**
	 * After a successful detection this calls itself, which reads the sysOid again from the newly
	 * chosen printer.
	 */
	public String getSysOid() {
		String sysOid = printer.getSysOid();
		if (sysOid == null || sysOid.isEmpty()){
			boolean success = detectPrinter();
			if (success)
				return getSysOid();
			return null;
		}
		return sysOid;
	}

	/**
	 * A null list triggers redetection and one retry; null is returned if both fail.
	 */
	public List<Toner> getTonerList() {
		List<Toner> tonerList = printer.getTonerList();
		if (tonerList == null){
			boolean success = detectPrinter();
			if (success)
				tonerList = printer.getTonerList();
		}
		return tonerList;
	}

	public boolean setModelName(String modelName) {
		return printer.setModelName(modelName);
	}

	public boolean setPdfDirectSupport(PrintCapability.Support support) {
		return printer.setPdfDirectSupport(support);
	}

	public void setRemainSpoolFileFlag(boolean save) {
		printer.setRemainSpoolFileFlag(save);
	}

	public boolean setXdwDirectSupport(PrintCapability.Support support) {
		return printer.setXdwDirectSupport(support);
	}
	
}
