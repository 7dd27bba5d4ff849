/*
 * Shared singleton update listener whose onUpdate ignores every discovery update it receives.
 */
package app.discovery;

class DefaultCallback implements ServiceDiscoverer.UpdateListener {

	private static DefaultCallback INSTANCE = new DefaultCallback();

	public static DefaultCallback getInstance() {
		return INSTANCE;
	}

	private DefaultCallback()
	{
	}

	@Override
	public void onUpdate()
	{
	}

}
