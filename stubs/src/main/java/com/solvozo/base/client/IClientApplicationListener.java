package com.solvozo.base.client;

/**
 * Stand-in of the host's client application listener, called when a session starts.
 */
public interface IClientApplicationListener {

    void applicationInitialized(ClientApplicationEvent inEvent);
}
