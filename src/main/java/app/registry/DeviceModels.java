package app.registry;

import java.util.List;

import app.plugin.PluginFunctionIds;

/**
 * The scan function ids of the device models that scan through the device web services; the first
 * is the default plugin.
 */
public class DeviceModels {
    public List<String> getIds() {
        return new PluginFunctionIds().getScanToFtpIds();
    }
}
