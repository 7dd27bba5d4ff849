package com.elsadex.fb.printutility.pui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import app.favorite.FavoriteType;
import app.prefs.AfterDeleteSetting;
import app.prefs.AppPreferences;
import app.prefs.PrinterInfo2;

import com.elsadex.fb.prt.PrintUtility.R;

import device.standin.StandInDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Releasing held documents: with "print stored documents" and a login set in the app's settings,
 * the job screen has the job service run GetUser, GetStoredDocument, ExecuteJobTemplate and
 * GetJobList against the stand-in MFP registered at 127.0.0.1, and shows the result.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChargePrintTest {
    private StandInDevice device;

    @Before
    public void startDevice() throws Exception {
        device = JobExecuteDeviceTest.startMfp();
        device.settings.users.add(new String[] {"alice", "secret"});
        device.settings.heldDocuments.add(new String[] {"alice", "report", "2"});
    }

    @After
    public void stopDevice() throws Exception {
        device.stop();
    }

    /** Releases the held documents as the given user; returns the message the screen ends with. */
    private String releaseAs(String user, String password) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PrinterInfo2 printer = JobExecuteDeviceTest.selectMfp(device.settings);
        // What the settings' login screen (AuthActivity) stores.
        AppPreferences.putString(AppPreferences.USER_ID, user);
        AppPreferences.putString(AppPreferences.PASSWORD, password);
        AfterDeleteSetting.set(true, true);
        Intent intent = new Intent(app, JobExecuteActivity.class)
                .putExtra("jobType", FavoriteType.PRIVATE_CHARGE_PRINT)
                .putExtra("targetPrinter", printer)
                .putExtra("after_delete", true);
        return JobExecuteDeviceTest.runJob(intent, app.getString(R.string.msg_accumulation_print_success),
                app.getString(R.string.msg_job_fail_error_with_supportpage));
    }

    @Test
    public void heldDocumentsOfTheUserAreReleasedAndDeleted() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_accumulation_print_success),
                releaseAs("alice", "secret"));
        assertEquals(1, device.jobs().size());
        assertEquals("report", device.jobs().get(0).attributes.get("documents"));
        assertTrue(device.settings.heldDocuments.stream().noneMatch(h -> h != null && h[1].equals("report")));
    }

    @Test
    public void aUserTheDeviceDoesNotKnowGetsTheFailureMessage() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_job_fail_error_with_supportpage),
                releaseAs("bob", "guess"));
        assertTrue(device.jobs().isEmpty());
    }
}
