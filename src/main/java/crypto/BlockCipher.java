/*
 * Encrypts a buffer in 8-byte blocks with BlockEngine, using a key schedule built from one of five
 * ScanDefaults tables chosen by the device status. The input is zero-padded to a multiple of 8,
 * each block is processed in turn, and the output is cut or zero-extended to retLen bytes. The
 * static table fields are reassigned on every call, so after the first transform they always
 * mirror ScanDefaults.
 */
package crypto;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import blockcipher.BlockEngine;
import blockcipher.KeySchedule;
import fwk.log.HexLogger;
import fwk.model.DeviceStatus;
import scan.core.ScanDefaults;

public class BlockCipher {

    public static int[] tableA = new int[64];
    public static int[] tableB = new int[64];
    public static int[] tableC = new int[64];
    public static int[] tableD = new int[64];
    public static int[] tableE = new int[64];

	public static byte[] transform(byte[] input, int retLen, DeviceStatus status) {
		tableA = ScanDefaults.defaultIntTable;
		tableB = ScanDefaults.intTableA;
		tableC = ScanDefaults.intTableB;
		tableD = ScanDefaults.intTableC;
		tableE = ScanDefaults.intTableD;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

    	byte[] inBuff = new byte[9];
    	byte[] outBuff = new byte[9];

    	int buffLen = input.length;
    	if(buffLen < 1) {
    		return null;
    	}

    	KeySchedule keySchedule = new KeySchedule();

    	// pad the input with zeros to a multiple of 8 bytes
    	int offset = buffLen %  8;
    	if (offset != 0)
    	{
    		buffLen += 8 - offset;
    	}

    	byte[] buff = new byte[buffLen];
    	Arrays.fill(buff, 0, buffLen, (byte) 0);
    	System.arraycopy(input, 0, buff, 0,input.length);

		BlockEngine blockEngine = new BlockEngine();
		
		KeySchedule schedule = null;
		
		// The status checks run in this order, so a status that is both online and busy uses
		// tableB, and a status with none of these set falls back to tableA.
		if(status.isOnline()) {
			schedule = blockEngine.create(tableB.length, tableB);
		}
		else if(status.isBusy()) {
			schedule = blockEngine.create(tableC.length, tableC);
		}
		else if(status.isCancelled()) {
			schedule = blockEngine.create(tableD.length, tableD);
		}
		else if(status.isScanning()) {
			schedule = blockEngine.create(tableE.length, tableE);
		}
		else {
			schedule = blockEngine.create(tableA.length, tableA);
		}
	      
	      for (int ix = 0; ix < buffLen; ix += 8)
	      {
	        System.arraycopy(buff, ix, inBuff, 0, 8);
	        blockEngine.process(inBuff, outBuff, schedule, 1);

	        try {
	        	baos.write(outBuff, 0, 8);
	        } catch (Exception ex) {
				HexLogger.logException(ex.getMessage());
	        }
	      }

		byte[] tBuff = baos.toByteArray();
		// copyOfRange fills with zeros when retLen exceeds the padded length, and it throws for a
		// negative retLen.
		return Arrays.copyOfRange(tBuff, 0, retLen);
		
	}

}
