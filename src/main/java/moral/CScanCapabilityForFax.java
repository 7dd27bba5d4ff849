/*
 * Fixed fax capability: DeviceDefault head position and image mode, Simplex plex, darkness (0, 0),
 * background elimination "On", and blank image elimination (false, true).
 */
package moral;

import java.util.ArrayList;
import java.util.List;

class CScanCapabilityForFax extends CScanCapability {

	CScanCapabilityForFax(){

		List<String> list;

		list = new ArrayList<String>();
		list.add("DeviceDefault");
		setHeadPositions(list);

		list = new ArrayList<String>();
		list.add("DeviceDefault");
		setImageModes(list);

		list = new ArrayList<String>();
		list.add("Simplex");
		setPlexes(list);

		setDarkness(0, 0);

		list = new ArrayList<String>();
		list.add("On");
		setBackgroundEliminations(list);

		//disabled, enabled
		setBlankImageElimination(false, true);

	}

}
