/*
 * Named marker Symbol constants for a null value, an uninitialized value and a finished state.
 */
package app.coroutines;

import kotlinx.coroutines.internal.Symbol;

public final class Sentinels {

    public static final Symbol NULL = new Symbol("NULL");

    public static final Symbol UNINITIALIZED = new Symbol("UNINITIALIZED");

    public static final Symbol DONE = new Symbol("DONE");
}
