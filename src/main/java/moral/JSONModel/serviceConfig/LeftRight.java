package moral.JSONModel.serviceConfig;

/**
 * The "leftRight" entry of a service config; nothing reads its values, so Gson skips them.
 */
public class LeftRight {
}
