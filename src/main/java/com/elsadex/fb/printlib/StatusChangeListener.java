/*
 * A callback for job status changes, with error details, and for integer progress.
 */
package com.elsadex.fb.printlib;

public interface StatusChangeListener {
    enum Status {
        PROCESSING,
        ERRORED,
        CANCELLED,
        COMPLETED
    };
    void onStatusChanged(Status status, ErrorInfo info);
    void onProgressChanged(int progress);
 }
