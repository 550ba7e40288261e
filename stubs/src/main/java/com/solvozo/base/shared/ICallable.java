package com.solvozo.base.shared;

/**
 * Stand-in of the host's marker for objects that the other side can call: the server proxies.
 */
public interface ICallable {
}
