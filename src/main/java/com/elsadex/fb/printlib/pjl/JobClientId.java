/*
 * Combines a ClientId and a JobId into "client.job" text; the public constructors always generate
 * a fresh JobId, and only package code can supply both parts.
 */
package com.elsadex.fb.printlib.pjl;

import java.util.Objects;

public class JobClientId {
    private final ClientId mClientId;
    private final JobId mJobId;

    public JobClientId() {
        this(new ClientId());
    }

    public JobClientId(final ClientId value) {
        this(value, new JobId());
    }

    JobClientId(final ClientId clientId, final JobId jobId) {
        // A null clientId throws IllegalArgumentException, while a null jobId throws
        // NullPointerException.
        if(clientId == null) {
            throw new IllegalArgumentException();
        }
        mClientId = clientId;
        mJobId = Objects.requireNonNull(jobId);
    }

    @Override
    public String toString() {
        return mClientId.toString() + "." + mJobId.toString();
    }
}
