package app.favorite;

import java.io.Serializable;

/**
 * An approver that a cloud upload can be sent to: its account key as id, and its display name.
 */
public class Authorizer implements Serializable {
    private final String id;
    private final String name;

    public Authorizer(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
