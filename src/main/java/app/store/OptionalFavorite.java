/*
 * Wraps a favorite that may be absent, read from or written to an Intent under the extra key
 * KEY_FAVORITE_JOB. getFavorite throws NoSuchElementException when the favorite is absent, so
 * callers check hasFavorite first.
 */
package app.store;

import android.content.Intent;

import java.util.NoSuchElementException;
import java.util.Objects;

public class OptionalFavorite {
	private final FavoriteItem favorite;

	public OptionalFavorite(Intent intent) {
		this.favorite = (FavoriteItem) intent
				.getSerializableExtra("KEY_FAVORITE_JOB");
	}

	public OptionalFavorite(FavoriteItem favorite) {
		this.favorite = favorite;
	}

	/**
	 * Copies the extra from one intent to another; when the sender has none, a null value is put
	 * under the key.
	 */
	public static void transferFavorite(Intent senderIntent, Intent receiverIntent) {
		var source = new OptionalFavorite(senderIntent);
		source.putFavorite(receiverIntent);
	}

	public FavoriteItem getFavorite() throws NoSuchElementException {
		if(!hasFavorite()) {
			throw new NoSuchElementException("No value present");
		}
		return Objects.requireNonNull(favorite);
	}

	public boolean hasFavorite() {
		return null != favorite;
	}

	public void putFavorite(Intent intent) {
		intent.putExtra("KEY_FAVORITE_JOB", favorite);
	}
}
