package moral.JSONModel.serviceConfig;

/**
 * The "topBottom" entry of a service config; nothing reads its values, so Gson skips them.
 */
public class TopBottom {
}
