package moral;

/*! @class ISettableValues
 * @brief The interface describes a set of values which can be set as a parameter.
*/
public interface ISettableValues
{
	/**
	 * Integer codes are fixed per constant; valueOf(int) looks them up by code, so renumbering or
	 * reordering changes what stored codes mean.
	 */
	enum EType
	{
		CONTINUOUS_INTEGER(0),
		CONTINUOUS_FLOAT(1),
		DISCONTINUOUS_STRING(2),
		BOOLEAN(3),
		ANY_STRING(4);

		/**
		 * Linear search over the five constants; returns null rather than throwing when no
		 * constant carries the code.
		 */
		static EType valueOf(int aIntValue)
		{
			for(EType type: values()) { if(type.intValue() == aIntValue){ return type; }}
			return null;
		}

		private final int mIntValue;
		EType(int aIntValue){ mIntValue = aIntValue; }
		int intValue(){ return mIntValue; }
	}

	/*! @brief The name of the parameter.
	* @return The name of the parameter.
	*/
	String name();

	/*! @brief The type of the values.
	* @return The EType of the values.
	*/
	EType type();

	/*! @brief Get the minimum value of an integer based range.
	* @return The minimum value of an integer based range.
	*/
	int minimumIntValue();

	/*! @brief Get the maximum value of an integer based range.
	 * @return The maximum value of an integer based range.
	 */
	int maximumIntValue();

	/*! @brief Get the minimum value of an float based range.
	 * @return The minimum value of an float based range.
	 */
	float minimumFloatValue();

	/*! @brief Get the maximum value of an float based range.
	 * @return The maximum value of an float based range.
	 */
	float maximumFloatValue();

	/*! @brief Get the number of discontinuous values.
	 * @return The number of discontinuous values.
	 */
	int numberOfDiscontinuousValues();

	/*! @brief Get the discontinuous value at the index.
	 * @param aValueIndex The index of the discontinuous value.
	 * @return The discontinuous value.
	 */
	String discontinuousValue(int aValueIndex);

	/*! @brief Is the string value specified settable?
	 * @param aKey The key string.
	 *
	 * @return @c True if the string value is settable. Otherwise, they are @c false.
	 */
	boolean isSettable(String aKey);

	/*! @brief Check if the string value is supported?
	 * @param aValue The string value.
	 *
	 * @return @c True if the string value is supported. Otherwise, they are @c false.
	 */
	boolean contains(String aValue);

	/*! @brief Check if the boolean value is supported?
	 * @param aValue The boolean value.
	 *
	 * @return @c True if the boolean value is supported. Otherwise, they are @c false.
	 */
	boolean contains(boolean aValue);
}
