/*
 * Static helpers that each open the default job database, insert one certificate or hostname, and
 * close it through try-with-resources.
 */
package app.store;

import android.content.Context;

public class DatabaseWriter {	

	public static void saveCertificate(Context context, CertificateInfo certificate) {
		try(JobDatabase db = JobDatabase.open(context)) {
			db.insertCertificate(certificate);
		}	
	}

	public static void saveHostname(Context context, String hostname) {
		try(JobDatabase db = JobDatabase.open(context)) {
			db.insertHostname(hostname);
		}
	}

}
