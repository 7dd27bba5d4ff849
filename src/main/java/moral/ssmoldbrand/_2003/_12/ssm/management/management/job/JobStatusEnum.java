/*
 * Lists job states with their camel-case wire strings, for example COMPLETED_WITH_ERROR maps to
 * completedWithError.
 */
package moral.ssmoldbrand._2003._12.ssm.management.management.job;

public enum JobStatusEnum {
	OTHER("other"), 
	UNKNOWN("unknown"), 
	CREATED("created"), 
	PENDING("pending"),
	PROCESSING("processing"), 
	INTERRUPTED("interrupted"),
	RETAINED("retained"),
	HELD("held"), 
	PAUSED("paused"), 
	TERMINATING("terminating"), 
	COMPLETED("completed"), 
	COMPLETED_WITH_ERROR("completedWithError"),
	COMPLETED_WITH_WARNING("completedWithWarning"),
	CANCELED("canceled"),
	CANCELED_BY_USER("canceledByUser"), 
	CANCELED_BY_SYSTEM("canceledBySystem");

	private final String value;
	private JobStatusEnum(String value) {
		this.value = value;
	}
	
	public String value() {
		return value;
	}
	
	/**
	 * Scans all sixteen constants in declaration order. The match is exact and case-sensitive, so
	 * Completed or null throws IllegalArgumentException carrying the input.
	 */
	public static JobStatusEnum fromValue(String value) {
		for (JobStatusEnum v : JobStatusEnum.values()) {
			if (v.value().equals(value)) return v;
		}
		throw new IllegalArgumentException(value);
	}
	
}
