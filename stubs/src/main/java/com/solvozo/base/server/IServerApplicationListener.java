package com.solvozo.base.server;

/**
 * Stand-in of the host's server application listener, called when a session starts.
 */
public interface IServerApplicationListener {

    void applicationInitialized(ServerApplicationEvent inEvent);
}
