package app.analytics;

/**
 * A PathBase fixed to "/", so the path always starts from the root.
 */
final class RootPath extends PathBase {
    public RootPath() {
        super("/");
    }
}
