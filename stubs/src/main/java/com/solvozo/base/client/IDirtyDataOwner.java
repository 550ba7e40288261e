package com.solvozo.base.client;

/**
 * Stand-in of the host's dirty data owner: flushed before the next request goes to the server.
 */
public interface IDirtyDataOwner {

    void flushDirtyData();
}
