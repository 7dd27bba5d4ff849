package moral.JSONModel.serviceConfig;

/**
 * The "saturation" entry of a service config; nothing reads its values, so Gson skips them.
 */
public class Saturation {
}
