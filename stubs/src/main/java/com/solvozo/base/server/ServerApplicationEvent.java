package com.solvozo.base.server;

import com.solvozo.base.shared.CoderRegistry;

/**
 * Stand-in of the host's server start event, carrying the server side's coder registry.
 */
public class ServerApplicationEvent {
    private final CoderRegistry fCoderRegistry;

    public ServerApplicationEvent(CoderRegistry inCoderRegistry) {
        fCoderRegistry = inCoderRegistry;
    }

    public CoderRegistry getCoderRegistry() {
        return fCoderRegistry;
    }
}
