package moral.JSONModel.serviceConfig;

/**
 * The "middle" entry of a service config; nothing reads its values, so Gson skips them.
 */
public class Middle {
}
