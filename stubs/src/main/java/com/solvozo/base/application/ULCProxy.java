package com.solvozo.base.application;

import com.solvozo.base.runner.Session;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.ICallable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in of the host's server proxy. Upload makes the client create the class that typeString
 * names, with what uploadStateUI gave createStateUI, and then apply the state it sent. Calls to the
 * client are sent only once the proxy is uploaded.
 */
public abstract class ULCProxy implements ICallable, Serializable {
    private static final long serialVersionUID = 1L;

    private transient Session fSession;
    private int fId;
    private boolean fUploaded;
    private transient List<byte[]> fPending;
    private Object[] fCreateArguments = new Object[0];
    private IDispatcher fDispatcher;
    private final Map<String, List<EventListener>> fListeners = new HashMap<String, List<EventListener>>();

    protected abstract String typeString();

    protected void uploadStateUI() {
    }

    protected void createStateUI(Object[] inArguments) {
        fCreateArguments = inArguments;
    }

    public void upload() {
        if (fUploaded) {
            return;
        }
        fSession = Session.getCurrent();
        fId = fSession.register(this);
        fUploaded = true;
        fPending = new ArrayList<byte[]>();
        uploadStateUI();
        List<byte[]> pending = fPending;
        fPending = null;
        fSession.sendToClient(fSession.encode(true, fId, "create", typeString(), null, fCreateArguments));
        for (byte[] message : pending) {
            fSession.sendToClient(message);
        }
    }

    public boolean isUploaded() {
        return fUploaded;
    }

    public int getId() {
        return fId;
    }

    protected void invokeUI(String inMethodName) {
        invokeUI(inMethodName, new Object[0]);
    }

    protected void invokeUI(String inMethodName, Object[] inArguments) {
        if (!fUploaded) {
            return;
        }
        byte[] message = fSession.encode(true, fId, "call", inMethodName, null, inArguments);
        if (fPending != null) {
            fPending.add(message);
        } else {
            fSession.sendToClient(message);
        }
    }

    protected Object setStateUI(String inProperty, Object inOldValue, Object inNewValue) {
        if (!Objects.equals(inOldValue, inNewValue)) {
            setStateUI(inProperty, inNewValue);
        }
        return inNewValue;
    }

    protected boolean setStateUI(String inProperty, boolean inOldValue, boolean inNewValue) {
        return (Boolean) setStateUI(inProperty, (Object) inOldValue, (Object) inNewValue);
    }

    protected int setStateUI(String inProperty, int inOldValue, int inNewValue) {
        return (Integer) setStateUI(inProperty, (Object) inOldValue, (Object) inNewValue);
    }

    protected double setStateUI(String inProperty, double inOldValue, double inNewValue) {
        return (Double) setStateUI(inProperty, (Object) inOldValue, (Object) inNewValue);
    }

    protected Object setStateUI(String inProperty, Object inValue) {
        invokeUI("set" + Character.toUpperCase(inProperty.charAt(0)) + inProperty.substring(1), new Object[]{inValue});
        return inValue;
    }

    protected boolean setStateUI(String inProperty, boolean inValue) {
        return (Boolean) setStateUI(inProperty, (Object) inValue);
    }

    protected IDispatcher createDispatcher() {
        return new ULCProxyDispatcher(this);
    }

    public IDispatcher getDispatcher() {
        if (fDispatcher == null) {
            fDispatcher = createDispatcher();
        }
        return fDispatcher;
    }

    protected void addListener(String inCategory, EventListener inListener) {
        fListeners.computeIfAbsent(inCategory, category -> new ArrayList<EventListener>()).add(inListener);
    }

    protected void removeListener(String inCategory, EventListener inListener) {
        getListenerList(inCategory).remove(inListener);
    }

    protected EventListener[] getListeners(String inCategory) {
        return getListenerList(inCategory).toArray(new EventListener[0]);
    }

    private List<EventListener> getListenerList(String inCategory) {
        return fListeners.getOrDefault(inCategory, new ArrayList<EventListener>());
    }

    /**
     * Calls the named listener method with the event on each listener of the category.
     */
    protected void dispatchEvent(String inCategory, String inListenerMethodName, EventObject inEvent) {
        for (EventListener listener : getListeners(inCategory)) {
            Session.invoke(inListenerMethodName, new Object[]{inEvent}, listener);
        }
    }

    /**
     * Receives the client's calls and events for its proxy.
     */
    public static class ULCProxyDispatcher implements IDispatcher {
        private static final long serialVersionUID = 1L;

        /**
         * The proxy is named as the host's dispatchers are made; this stand-in needs nothing of it.
         */
        public ULCProxyDispatcher(ULCProxy inProxy) {
        }
    }
}
