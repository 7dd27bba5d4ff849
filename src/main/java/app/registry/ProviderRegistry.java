/*
 * Holds one process-wide ServiceFactory in a singleton created on first use. Only the static
 * setter and getter reach that instance, and getProvider returns null until setProvider has run.
 */
package app.registry;

public class ProviderRegistry {
    private ServiceFactory provider;

    public static ServiceFactory getProvider() {
        return getInstance().provider;
    }

    private static class InstanceHolder {
        static final ProviderRegistry instance = new ProviderRegistry();
    }

    private ProviderRegistry() {}

    private static ProviderRegistry getInstance() {
        return InstanceHolder.instance;
    }

    public static void setProvider(ServiceFactory factory) {
        // レジストリに登録
        getInstance().provider = factory;
    }
}
