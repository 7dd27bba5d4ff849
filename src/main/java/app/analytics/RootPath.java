package app.analytics;

/**
 * A JoinBuilder fixed to "/", so the path always starts from the root.
 */
final class RootPath extends JoinBuilder {
    public RootPath() {
        super("/");
    }
}
