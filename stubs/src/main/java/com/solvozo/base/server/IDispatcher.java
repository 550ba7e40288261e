package com.solvozo.base.server;

import java.io.Serializable;

/**
 * Stand-in of the host's dispatcher type: the object whose public methods take a proxy's calls from
 * the client.
 */
public interface IDispatcher extends Serializable {
}
