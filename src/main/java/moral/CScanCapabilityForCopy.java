/*
 * Fixed copy capability: one-entry lists (DeviceDefault head position, image mode and background
 * elimination, and Simplex plex), magnification 1000 to 1000 in both directions, darkness (0, 0),
 * and center erase (false, true).
 */
package moral;

import java.util.ArrayList;
import java.util.List;

class CScanCapabilityForCopy extends CScanCapability {

	CScanCapabilityForCopy(){

		List<String> list;

		list = new ArrayList<String>();
		list.add("DeviceDefault");
		setHeadPositions(list);

		setMagnificationFS(1000, 1000);
		setMagnificationSS(1000, 1000);

		list = new ArrayList<String>();
		list.add("DeviceDefault");
		setImageModes(list);

		list = new ArrayList<String>();
		list.add("Simplex");
		setPlexes(list);

		setDarkness(0, 0);

		list = new ArrayList<String>();
		list.add("DeviceDefault");
		setBackgroundEliminations(list);

		//disabled, enabled
		setCenterErase(false, true);

	}

}
