package com.solvozo.base.client;

import com.solvozo.base.shared.CoderRegistry;

/**
 * Stand-in of the host's client start event, carrying the client side's coder registry.
 */
public class ClientApplicationEvent {
    private final CoderRegistry fCoderRegistry;

    public ClientApplicationEvent(CoderRegistry inCoderRegistry) {
        fCoderRegistry = inCoderRegistry;
    }

    public CoderRegistry getCoderRegistry() {
        return fCoderRegistry;
    }
}
