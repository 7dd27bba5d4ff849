/*
 * Logs a favorite toggle: method is the favorite type's name, and value is the isOn flag as True
 * or False.
 */
package app.analytics2;

import app.analytics.BaseEvent;
import app.analytics.TrackedEvent;
import app.analytics.TrackedParam;
import app.favorite.FavoriteType;

@TrackedEvent(name = "favorites")
public class FavoritesEvent extends BaseEvent {

    @TrackedParam(name = "method")
    public String method;

    @TrackedParam(name = "value")
    public String value;

    public FavoritesEvent(FavoriteType type, boolean isOn) {
        this.method = type.getTypeName();
        this.value = new BooleanText(isOn).toTrueFalse();
    }
}
