package provider;

import app.registry.ComponentRegistry;

/**
 * What a printer that answers the search must report: a description from a maker the app knows,
 * and a host that takes a connection within the timeout.
 */
public class ValidatorRules {
	public static final int REACH_TIMEOUT_MS = 3000;

	public boolean isKnownDescription(String description) {
		return description != null && !description.trim().isEmpty()
				&& ComponentRegistry.getInstance().getDeviceCatalog().isKnown(description);
	}

	public int getReachTimeout() {
		return REACH_TIMEOUT_MS;
	}
}
