package moral.JSONModel.serviceConfig;

/**
 * The "sharpness" entry of a service config; nothing reads its values, so Gson skips them.
 */
public class Sharpness {
}
