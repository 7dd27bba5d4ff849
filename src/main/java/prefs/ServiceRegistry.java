package prefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.container.ServiceEntry;
import app.prefs.AppPreferences;
import app.prefs.ConnectionChecker;

/**
 * The home screen's tiles: the services for the current cloud-print state, with the user's
 * show/hide choices (CustomUIActivity) kept in the preferences as one JSON record a service.
 */
public class ServiceRegistry {
    static final String servicesKey = "home_services";

    private static final ServiceRegistry instance = new ServiceRegistry();

    private ArrayList<ServiceEntry> entries = new ArrayList<>();

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        return instance;
    }

    /**
     * Rebuilt on each call, so a change of the cloud session or of the saved choices shows at once.
     */
    public ArrayList<ServiceEntry> getEntries() {
        entries = ServiceEntry.buildServiceList(new ConnectionChecker().isConnected());
        ServiceEntry.applySavedState(entries, AppPreferences.getStringSet(servicesKey, new HashSet<String>()));
        return entries;
    }

    /**
     * @param position index into the list getEntries returned last
     */
    public void setServiceVisible(int position, boolean visible) {
        entries.get(position).setVisible(visible);
        Set<String> saved = new HashSet<>();
        for (ServiceEntry e : entries) {
            saved.add(e.toJson());
        }
        AppPreferences.putStringSet(servicesKey, saved);
    }
}
