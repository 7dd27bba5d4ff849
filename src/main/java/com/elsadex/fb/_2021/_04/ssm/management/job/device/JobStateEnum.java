/*
 * Lists the job states a device reports. Each constant's text equals its own name, and fromValue
 * finds the constant by an exact, case-sensitive match.
 */
package com.elsadex.fb._2021._04.ssm.management.job.device;

import java.util.Arrays;

public enum JobStateEnum
{
    UNKNOWN("UNKNOWN"),
    HELD("HELD"),
    PENDING("PENDING"),
    PROCESSING("PROCESSING"),
    PAUSED("PAUSED"),
    INTERRUPTED("INTERRUPTED"),
    TERMINATING("TERMINATING"),
    COMPLETED("COMPLETED"),
    LOG_COMPLETED("LOG_COMPLETED");

    private final String mValue;

    JobStateEnum(
            final String string)
    {
        mValue = string;
    }

    public static JobStateEnum fromValue(
            final String string)
    {
        // For example, "HELD" returns HELD, while "held" or null throws IllegalArgumentException.
        return Arrays.stream(JobStateEnum.values())
                .filter(jse -> jse.mValue.equals(string))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(string));
    }
}
