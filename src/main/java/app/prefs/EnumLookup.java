/*
 * Resolves a string to a constant of an enum that also implements LabelProvider. It first matches
 * each constant's getValue() in declaration order, then falls back to the constant name, and
 * returns null when neither matches.
 */
package app.prefs;

import java.util.EnumSet;

import app.container.LabelProvider;

public class EnumLookup<T extends Enum<T> & LabelProvider> {
	private final Class<T> enumClass;

	public EnumLookup(Class<T> enumClass) {
		this.enumClass = enumClass;
	}

	public T find(String aValue) {
		try {
			return EnumSet.allOf(enumClass).stream().filter((possibleValue) -> matchesValue(aValue, possibleValue))
					.findFirst().orElseGet(()->valueOfName(aValue));
		} catch (IllegalArgumentException | NullPointerException e) {
			return null;
		}
	}

	private static boolean matchesValue(String aValue, Enum<?> possibleValue) {
		return aValue.equals(((LabelProvider)possibleValue).getValue());
	}

	private T valueOfName(final String aValue) {
		return Enum.valueOf(enumClass, aValue);
	}
}
