package moral;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Catalogue of medium sizes per feed direction, with dimensions in millimetres and in whole
 * milli-inches.
 */
class CMediumSizeAndDirections {

	/**
	 * Insertion order is kept, so query results follow the order of the table below.
	 */
	private static final Map<String, CMediumSizeAndDirections> MEDIUM_SIZE_AND_DIRECTIONS_MAP = new LinkedHashMap<>();

	/**
	 * Medium direction.
	 */
	private final String mMediumDirection;

	/**
	 * Medium-Size.
	 */
	private final String mMediumSize;

	/**
	 * Medium size height of milli-inch.
	 */
	private int mMilliInchHeight;

	/**
	 * Medium size width of milli-inch.
	 */
	private int mMilliInchWidth;

	/**
	 * Medium size height of milli-meter.
	 */
	private double mMilliMeterHeight;

	/**
	 * Medium size width of milli-meter.
	 */
	private double mMilliMeterWidth;

	static {
		// Inch values are given to two decimals and truncated to milli-inches, e.g. 4.13 becomes
		// 4130; the millimetre values are kept as given.
		addToMap(new CMediumSizeAndDirections("ISO-A6", "SEF").setMilliMeterWidth(105).setMilliMeterHeight(148)
				.setInchWidth(4.13).setInchHeight(5.83));
		addToMap(new CMediumSizeAndDirections("ISO-A6", "LEF").setMilliMeterWidth(148).setMilliMeterHeight(105)
				.setInchWidth(5.83).setInchHeight(4.13));
		addToMap(new CMediumSizeAndDirections("ISO-A5", "SEF").setMilliMeterWidth(148).setMilliMeterHeight(210)
				.setInchWidth(5.83).setInchHeight(8.27));
		addToMap(new CMediumSizeAndDirections("ISO-A5", "LEF").setMilliMeterWidth(210).setMilliMeterHeight(148)
				.setInchWidth(8.27).setInchHeight(5.83));
		addToMap(new CMediumSizeAndDirections("ISO-A4", "SEF").setMilliMeterWidth(210).setMilliMeterHeight(297)
				.setInchWidth(8.27).setInchHeight(11.69));
		addToMap(new CMediumSizeAndDirections("ISO-A4", "LEF").setMilliMeterWidth(297).setMilliMeterHeight(210)
				.setInchWidth(11.69).setInchHeight(8.27));
		// Sizes without an LEF entry (ISO-A3, JIS-B4, NA-8.5x14, NA-11x17) are only offered as
		// SEF.
		addToMap(new CMediumSizeAndDirections("ISO-A3", "SEF").setMilliMeterWidth(297).setMilliMeterHeight(420)
				.setInchWidth(11.69).setInchHeight(16.54));
		addToMap(new CMediumSizeAndDirections("JIS-B6", "SEF").setMilliMeterWidth(128).setMilliMeterHeight(182)
				.setInchWidth(5.04).setInchHeight(7.17));
		addToMap(new CMediumSizeAndDirections("JIS-B6", "LEF").setMilliMeterWidth(182).setMilliMeterHeight(128)
				.setInchWidth(7.17).setInchHeight(5.04));
		addToMap(new CMediumSizeAndDirections("JIS-B5", "SEF").setMilliMeterWidth(182).setMilliMeterHeight(257)
				.setInchWidth(7.17).setInchHeight(10.12));
		addToMap(new CMediumSizeAndDirections("JIS-B5", "LEF").setMilliMeterWidth(257).setMilliMeterHeight(182)
				.setInchWidth(10.12).setInchHeight(7.17));
		addToMap(new CMediumSizeAndDirections("JIS-B4", "SEF").setMilliMeterWidth(257).setMilliMeterHeight(364)
				.setInchWidth(10.12).setInchHeight(14.33));
		addToMap(new CMediumSizeAndDirections("NA-8.5x11", "SEF").setMilliMeterWidth(215.9).setMilliMeterHeight(279.4)
				.setInchWidth(8.5).setInchHeight(11.0));
		addToMap(new CMediumSizeAndDirections("NA-8.5x11", "LEF").setMilliMeterWidth(279.4).setMilliMeterHeight(215.9)
				.setInchWidth(11.0).setInchHeight(8.5));
		addToMap(new CMediumSizeAndDirections("NA-8.5x14", "SEF").setMilliMeterWidth(215.9).setMilliMeterHeight(355.6)
				.setInchWidth(8.5).setInchHeight(14.0));
		addToMap(new CMediumSizeAndDirections("NA-11x17", "SEF").setMilliMeterWidth(279.4).setMilliMeterHeight(431.8)
				.setInchWidth(11.0).setInchHeight(17.0));
		addToMap(new CMediumSizeAndDirections("JP-PostCard", "SEF").setMilliMeterWidth(100).setMilliMeterHeight(148)
				.setInchWidth(3.94).setInchHeight(5.83));
		addToMap(new CMediumSizeAndDirections("JP-PostCard", "LEF").setMilliMeterWidth(148).setMilliMeterHeight(100)
				.setInchWidth(5.83).setInchHeight(3.94));
		addToMap(new CMediumSizeAndDirections("NA-3.5x5", "SEF").setMilliMeterWidth(88.9).setMilliMeterHeight(127)
				.setInchWidth(3.5).setInchHeight(5.0));
		addToMap(new CMediumSizeAndDirections("NA-3.5x5", "LEF").setMilliMeterWidth(127).setMilliMeterHeight(88.9)
				.setInchWidth(5.0).setInchHeight(3.5));
	}

	/**
	 * Constructor.
	 * @param size
	 *            : Medium-Size.
	 * @param direction
	 *            : Medium direction.
	 */
	private CMediumSizeAndDirections(final String size, final String direction) {
		// direction is nullable.

		mMediumSize = size;
		mMediumDirection = direction;
	}

	/**
	 * Add medium-size and directions to the map.
	 * @param sizeAndDirection
	 *            : Medium-Size and direction.
	 */
	private static void addToMap(final CMediumSizeAndDirections sizeAndDirection) {
		// The key is the size name followed by the direction, e.g. "ISO-A4SEF"; a null direction
		// adds nothing to the size name.
		MEDIUM_SIZE_AND_DIRECTIONS_MAP.put(
				sizeAndDirection.mMediumSize + (sizeAndDirection.mMediumDirection == null ? "" : sizeAndDirection.mMediumDirection),
				sizeAndDirection);
	}

	/**
	 * Getting directions from size.
	 * @param minWidth
	 *            : Minimum milli-inch width.
	 * @param minHeight
	 *            : Minimum milli-inch height.
	 * @param maxWidth
	 *            : Maximum milli-inch width.
	 * @param maxHeight
	 *            : Maximum milli-inch height.
	 * @return list of directions. (if you cannot get directions, return
	 *         empty.)
	 */
	static Set<String> availableDirectionsFromMilliInch(final int minWidth, final int minHeight, final int maxWidth,
			final int maxHeight) {
		final Set<String> normalizeDirections = new LinkedHashSet<String>();
		for (final CMediumSizeAndDirections sizeAndDirection : availableSizeAndDirectionsFromMilliInch(minWidth,
				minHeight, maxWidth, maxHeight)) {
			// Each direction appears once even when many sizes share it, and appears in the order
			// first met.
			normalizeDirections.add(sizeAndDirection.mMediumDirection);
		}
		return normalizeDirections;
	}

	/**
	 * Getting medium-size and directions from size.
	 * @param minWidth
	 *            : Minimum milli-inch width.
	 * @param minHeight
	 *            : Minimum milli-inch height.
	 * @param maxWidth
	 *            : Maximum milli-inch width.
	 * @param maxHeight
	 *            : Maximum milli-inch height.
	 * @return list of medium-size and directions.
	 */
	static List<CMediumSizeAndDirections> availableSizeAndDirectionsFromMilliInch(final int minWidth,
			final int minHeight, final int maxWidth, final int maxHeight) {
		final List<CMediumSizeAndDirections> sizeAndDirections = new ArrayList<>();
		// If any bound is zero or negative, no size matches and the list is empty.
		if (minWidth > 0 && minHeight > 0 && maxWidth > 0 && maxHeight > 0) {
			for (CMediumSizeAndDirections sizeAndDirection: MEDIUM_SIZE_AND_DIRECTIONS_MAP.values()) {
				// Both bounds are inclusive, and width and height are checked separately, so a
				// rotated entry matches only if its own width and height fit.
				if (sizeAndDirection.milliInchWidth() >= minWidth
						&& sizeAndDirection.milliInchWidth() <= maxWidth
						&& sizeAndDirection.milliInchHeight() >= minHeight
						&& sizeAndDirection.milliInchHeight() <= maxHeight)
					sizeAndDirections.add(sizeAndDirection);
			}
		}
		return sizeAndDirections;
	}

	/**
	 * Getting sizes from size.
	 * @param minWidth
	 *            : Minimum milli-inch width.
	 * @param minHeight
	 *            : Minimum milli-inch height.
	 * @param maxWidth
	 *            : Maximum milli-inch width.
	 * @param maxHeight
	 *            : Maximum milli-inch height.
	 * @return list of sizes. (if you cannot get sizes, return empty.)
	 */
	static Set<String> availableSizesFromMilliInch(final int minWidth, final int minHeight, final int maxWidth,
			final int maxHeight) {
		final Set<String> normalizeSizes = new LinkedHashSet<String>();
		for (final CMediumSizeAndDirections sizeAndDirection : availableSizeAndDirectionsFromMilliInch(minWidth,
				minHeight, maxWidth, maxHeight)) {
			normalizeSizes.add(sizeAndDirection.mMediumSize);
		}
		return normalizeSizes;
	}

	/**
	 * Getting medium-size and direction from size and direction.
	 * @param size
	 *            : Medium-Size.
	 * @param direction
	 *            : Medium direction.
	 * @return a medium-size and direction of the listed only.
	 */
	static CMediumSizeAndDirections mediumSizeAndDirections(final String size, final String direction) {
		// Must build the key the same way as addToMap, or lookups miss; unknown combinations give
		// null.
		return MEDIUM_SIZE_AND_DIRECTIONS_MAP.get(size + (direction == null ? "" : direction));
	}

	/**
	 * Set medium size height of inch.
	 * @param value
	 *            : inch value of medium size height.
	 * @return the instance of this.
	 */
	private CMediumSizeAndDirections setInchHeight(final double value) {
		// The cast truncates toward zero: 11.69 gives 11690, and a value like 8.27 can come out
		// one milli-inch short because of binary rounding.
		mMilliInchHeight = (int) (value * 1000);
		return this;
	}

	/**
	 * Set medium size width of inch.
	 * @param value
	 *            : inch value of medium size width.
	 * @return the instance of this.
	 */
	private CMediumSizeAndDirections setInchWidth(final double value) {
		mMilliInchWidth = (int) (value * 1000);
		return this;
	}

	/**
	 * Set medium size height of milli-meter.
	 * @param value
	 *            : milli-meter value of medium size height.
	 * @return the instance of this.
	 */
	private CMediumSizeAndDirections setMilliMeterHeight(final double value) {
		mMilliMeterHeight = value;
		return this;
	}

	/**
	 * Set medium size width of milli-meter.
	 * @param value
	 *            : milli-meter value of medium size width.
	 * @return the instance of this.
	 */
	private CMediumSizeAndDirections setMilliMeterWidth(final double value) {
		mMilliMeterWidth = value;
		return this;
	}

	/**
	 * Get medium direction.
	 * @return medium direction.
	 */
	String mediumDirection() {
		return mMediumDirection;
	}

	/**
	 * Get medium-size.
	 * @return medium-size.
	 */
	String mediumSize() {
		return mMediumSize;
	}

	/**
	 * Get milli-inch medium size height.
	 * @return milli-inch medium size height.
	 */
	int milliInchHeight() {
		return mMilliInchHeight;
	}

	/**
	 * Get milli-inch medium size width.
	 * @return milli-inch medium size width.
	 */
	int milliInchWidth() {
		return mMilliInchWidth;
	}

	/**
	 * Get milli-meter medium size height.
	 * @return milli-meter medium size height.
	 */
	double milliMeterHeight() {
		return mMilliMeterHeight;
	}

	/**
	 * Get milli-meter medium size width.
	 * @return milli-meter medium size width.
	 */
	double milliMeterWidth() {
		return mMilliMeterWidth;
	}
}
