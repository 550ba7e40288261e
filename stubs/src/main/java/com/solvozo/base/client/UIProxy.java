package com.solvozo.base.client;

import com.solvozo.base.runner.Session;

/**
 * Stand-in of the host's client proxy: the client half of a server proxy, holding the basic object
 * that createBasicObject makes, and sending calls and events back to the server half.
 */
public abstract class UIProxy {
    private Session fSession;
    private int fId;
    private Object fBasicObject;

    /**
     * Called by the session when the server half uploads.
     */
    public final void create(Session inSession, int inId, Object[] inArguments) {
        fSession = inSession;
        fId = inId;
        fBasicObject = createBasicObject(inArguments);
    }

    protected abstract Object createBasicObject(Object[] inArguments);

    public Object getBasicObject() {
        return fBasicObject;
    }

    public int getId() {
        return fId;
    }

    public Session getSession() {
        return fSession;
    }

    public void invokeULC(String inMethodName, Object[] inArguments) {
        fSession.sendToServer(fSession.encode(false, fId, "call", inMethodName, null, inArguments));
    }

    /**
     * The mode of the host's call is not needed here; the call is queued like any other.
     */
    public void invokeULC(int inMode, String inMethodName, Object[] inArguments) {
        invokeULC(inMethodName, inArguments);
    }

    public void fireEventULC(String inEventCategory, String inListenerMethodName, Object[] inArguments) {
        fSession.sendToServer(fSession.encode(false, fId, "event", inEventCategory, inListenerMethodName, inArguments));
    }
}
