/*
 * Maps job states to and from their text form, with value giving the text and fromValue finding
 * the constant for it.
 */
package com.elsadex.fb._2021._03.ssm.management.job;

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

    JobStatusEnum(final String value) {
        this.value = value;
    }

    public static JobStatusEnum fromValue(final String s) {
        // Linear, case-sensitive exact match: completed gives COMPLETED, but Completed, null or
        // any other text throws IllegalArgumentException carrying that text.
        for (final JobStatusEnum jse : values()) {
            if (jse.value.equals(s)) {
                return jse;
            }
        }
        throw new IllegalArgumentException(s);
    }

    public String value() {
        return this.value;
    }
}
