package moral;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * The server's response to get service's config request
 */
public class CAWAServiceConfigsResponse {

    /**
     * Filled by Gson from the response body; null if the field is absent.
     */
    List<ServiceConfigs> serviceConfigs;

    static class ServiceConfigs {
        String serviceId;
        /**
         * Kept as raw JSON and parsed later into a model chosen by serviceId.
         */
        JsonObject param;
    }

}
