/*
 * Fixed capabilities for scanning to a server. Most choices allow only "DeviceDefault", plexes
 * allow only simplex, magnification is fixed at 1000 and darkness at 0, and the path, address and
 * credential fields take single-line strings.
 */
package moral;

import java.util.ArrayList;
import java.util.List;

class CScanToServerCapability extends CScanCapability
{
	CScanToServerCapability()
	{
		List<String> positions = new ArrayList<String>();
		positions.add("DeviceDefault");
		setHeadPositions(positions);

		// Minimum and maximum are equal, so 1000 is the only allowed magnification in each
		// direction.
		setMagnificationFS(1000, 1000);
		setMagnificationSS(1000, 1000);

		List<String> modes = new ArrayList<String>();
		modes.add("DeviceDefault");
		setImageModes(modes);

		List<String> list = new ArrayList<String>();
		list.add("Simplex");
		setPlexes(list);

		list = new ArrayList<String>();
		list.add("DeviceDefault");
		setCompressionLevels(list);

		setDarkness(0, 0);

		List<String> backgroundEliminations = new ArrayList<String>();
		backgroundEliminations.add("DeviceDefault");
		setBackgroundEliminations(backgroundEliminations);

		setCenterErase(false, true);
		setBlankImageElimination(false, true);

		setDocumentName(new CDocumentNameSettableValues());

		setAutoUpright(false, true);

		setFileStoragePath(new CSingleLineStringSettableValues("FileStoragePath"));

		setFileServerAddress(new CSingleLineStringSettableValues("FileServerAddress"));

		// These bounds are what CScanToServerParameters.setFileServerPortNumber checks against
		// when this capability is used, so with it 70000 throws and 65536 is accepted.
		setFileServerPortNumber(1, 65536);

		setFileServerUserID(new CSingleLineStringSettableValues("FileServerUserID"));

		setFileServerDomainName(new CSingleLineStringSettableValues("FileServerDomainName"));

		setFileServerPassword(new CSingleLineStringSettableValues("FileServerPassword"));
	}
}
