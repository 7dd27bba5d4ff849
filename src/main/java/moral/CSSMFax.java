/*
 * Shared base for device fax plugins. It checks that the fax option is active and that the device
 * reports G3 fax support. It turns the reported fax resolution into the list of scan resolutions
 * stored in the shared capability object. setupFax asks for the scanner, DADF and fax capability
 * objects in one anonymous GetAttribute call and returns the whole response, so subclasses can
 * build their other capabilities from it. buildResolutions can also raise the job-template SJFI
 * version that later goes to job executors.
 */
package moral;

import com.elsadex.fb._2021._04.ssm.management.statusconfig.Attribute;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetAttribute;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.GetAttributeResponse;
import com.elsadex.fb._2021._04.ssm.management.statusconfig.XmlPullObject;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

abstract class CSSMFax extends CSSMDevice implements IPluginFax
{
	static final String FAX_CAPABILITY                 = "urn:fujifilm:names:ssm:1.0:management:faxCapability";

	private static final String G3                   = "G3";
	/**
	 * Device SJFI version from which 200x100 dpi is offered.
	 */
	private static final CSSMVersion SJFI_200X100_DPI  = new CSSMVersion("3.0.17");

	final CFaxCapability mCapability = new CFaxCapability();

	CSSMFax(String hostname, int port, long timeout, TrustManager tm, HostnameVerifier hv, boolean httpsEnabled)
	{
		super(hostname, port, timeout, tm, hv, httpsEnabled);
	}

	void buildResolutions(XmlPullObject fax)
	{
		List<String> l = new ArrayList<>();

		Attribute a = fax.getAttributeByName("Resolution");
		CAssert.assertNotNull(a);
		String ql = a.getValue();
		// "1200 DPI" and "600 DPI" add 600x600. "400 DPI" and "480 DPI" add nothing beyond the
		// common entries below. Any other value is logged and falls through to the 600x600 case.
		switch(ql)
		{
			default:         CLog.w("value of StatusConfig faxCapability.Resolution is unknown");
				//noinspection fallthrough
			case "1200 DPI":
			case "600 DPI":  l.add("600x600/dpi");
							 break;
			case "400 DPI":
			case "480 DPI":  break;
		}

		l.add("400x400/dpi");
		l.add("200x200/dpi");
		if (mMFPSJFIVersion.isGreaterThanOrEqualTo(SJFI_200X100_DPI))
		{
			l.add("200x100/dpi");
			// The template version becomes 3.0.17 when it is unset or not above 3.0.17, so a
			// higher version is kept. For example, 3.6.0 stays as it is, while 3.0.0 becomes
			// 3.0.17.
			if (mJobTemplateSJFIVersion == null || SJFI_200X100_DPI.isGreaterThanOrEqualTo(mJobTemplateSJFIVersion)) mJobTemplateSJFIVersion = SJFI_200X100_DPI;
		}

		mCapability.scanCapability().setResolutions(l);
	}

	@Override
	public IFacsimileCapability capability()
	{
		return mCapability;
	}

	GetAttributeResponse setupFax(StringBuffer errorMessage)
	{
		String message;

		// Each failure below sets a log message and reaches the shared error text at the end. A
		// null response from the client instead returns early and leaves only the client's own
		// message in errorMessage.
		if      (!mOptions.isStatusActive("FAX"))                                                                                                              message = "FAX option isn't active";
		else
		{
			GetAttribute ga = CSSMRequestFactory.createGetAttributeRequest();
			ga.createObject().setName("urn:fujifilm:names:ssm:1.0:management:scannerCapability");
			ga.createObject().setName("urn:fujifilm:names:ssm:1.0:management:DADFCapability");
			ga.createObject().setName(FAX_CAPABILITY);

			GetAttributeResponse sc = mClient.getAttributeByAnonymous(ga, errorMessage);
			if (sc == null) return null;

			XmlPullObject fax = sc.getFirstObject(FAX_CAPABILITY);
			if (fax == null)                                                                                                                                      message = "FAX isn't supported";
			else
			{
				Attribute g3 = fax.getAttributeByName(G3);
				// A missing G3 attribute counts as unsupported, as does a false value.
				if (g3 == null || !g3.getBooleanValue())                                                                                                          message = "G3 isn't supported";
				else                                                                                                                                              return sc;
			}
		}

		CLog.e(message);
		errorMessage.append("The operation is not supported on the device.");

		return null;
	}
}
