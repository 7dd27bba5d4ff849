/*
 * Holds one process-wide registry. The nested holder class creates the instance on the first call
 * to getInstance, and JVM class initialization builds it exactly once. setComponents stores the
 * AppComponents that getComponents returns, which is null until it has been set. The device models
 * and device catalog are created with the registry and never replaced.
 */
package app.registry;

// アプリケーションのコンポーネントを登録・取得するためのレジストリ
public class ComponentRegistry {

    private AppComponents components;
    private final DeviceModels deviceModels = new DeviceModels();
    private final DeviceCatalog deviceCatalog = new DeviceCatalog();

    public static AppComponents getComponents() {
        return getInstance().components;
    }

    private static class InstanceHolder {
        static final ComponentRegistry INSTANCE = new ComponentRegistry();
    }

    private ComponentRegistry() {}

    public static ComponentRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public DeviceModels getDeviceModels() {
        return deviceModels;
    }

    public DeviceCatalog getDeviceCatalog() {
        return deviceCatalog;
    }

    public static void setComponents(AppComponents components) {
        // レジストリに登録
        getInstance().components = components;
    }
}
