package com.solvozo.ext.graph.client;

/**
 * Told when the graph starts and stops adding many cells at once, so that work done per change can
 * wait until the whole update is in.
 */
public interface IBulkUpdateListener {

    /**
     * Fired before the model transaction of a bulk add begins.
     */
    void bulkUpdateStarted();

    /**
     * Fired from a finally block after the transaction ends, so it also follows a failed add.
     */
    void bulkUpdateStopped();
}
