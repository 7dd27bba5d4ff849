package com.elsadex.fb.printlib.snmp;

import static org.junit.Assert.assertEquals;

import device.standin.DeviceSettings;
import device.standin.StandInDevice;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.VariableBinding;

/** The app's SNMP reader against the stand-in printer's agent on 127.0.0.1 (port 161, as the reader uses). */
@RunWith(RobolectricTestRunner.class)
public class MibTreePickerDeviceTest {
    private StandInDevice device;

    @Before
    public void startDevice() throws Exception {
        DeviceSettings settings = new DeviceSettings();
        settings.lpdPort = settings.ippPort = settings.ippsPort = settings.httpPort = settings.httpsPort = 0;
        settings.scanRequestPort = 0;
        settings.mdns = false;
        settings.sysObjectId = "1.3.6.1.4.1.297.1.11.93.1.7";
        settings.toner.put("black", 30);
        device = new StandInDevice(settings).start();
    }

    @After
    public void stopDevice() throws Exception {
        device.stop();
    }

    @Test
    public void readsSysObjectIdAndWalksSupplyLevels() throws Exception {
        MibTreePicker picker = new MibTreePicker("127.0.0.1", "public");

        VariableBinding sysObjectId = picker.snmpGet(SnmpConstants.sysObjectID);
        assertEquals("1.3.6.1.4.1.297.1.11.93.1.7", sysObjectId.getVariable().toString());

        List<Integer> levels = new ArrayList<>();
        for (VariableBinding vb : picker.snmpWalk("1.3.6.1.2.1.43.11.1.1.9")) {
            levels.add(vb.getVariable().toInt());
        }
        assertEquals(List.of(30, 60, 40, 5), levels);
    }
}
