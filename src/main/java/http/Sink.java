/*
 * Closeable and Flushable type whose close and flush do nothing.
 */
package http;

import java.io.Closeable;
import java.io.Flushable;

public final class Sink implements Closeable, Flushable {

	@Override
	public final void close() {
	}

	@Override
	public final void flush() {
	}
}
