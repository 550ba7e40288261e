package com.solvozo.base.runner;

import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.client.ClientApplicationEvent;
import com.solvozo.base.client.IClientApplicationListener;
import com.solvozo.base.client.IDirtyDataOwner;
import com.solvozo.base.client.UIProxy;
import com.solvozo.base.server.IServerApplicationListener;
import com.solvozo.base.server.ServerApplicationEvent;
import com.solvozo.base.shared.CoderRegistry;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Part of the host stand-in: one session holds a server side and a client side in this JVM, each
 * with its own coder registry filled by the application listeners. Every value that crosses is
 * written to bytes by the sending side and read back by the receiving side. Calls are queued per
 * direction and delivered in order on the Swing event thread once the code that made them returns.
 */
public class Session {
    private static Session fCurrent;

    private final CoderRegistry fServerRegistry = new CoderRegistry();
    private final CoderRegistry fClientRegistry = new CoderRegistry();
    private final Map<Integer, ULCProxy> fServerProxies = new HashMap<Integer, ULCProxy>();
    private final Map<Integer, UIProxy> fClientProxies = new HashMap<Integer, UIProxy>();
    private final LinkedList<byte[]> fToClient = new LinkedList<byte[]>();
    private final LinkedList<byte[]> fToServer = new LinkedList<byte[]>();
    private final Set<IDirtyDataOwner> fDirtyDataOwners = new LinkedHashSet<IDirtyDataOwner>();
    private int fLastId;
    private boolean fHandlingRequest;
    private boolean fFlushing;
    private boolean fFlushScheduled;

    public Session(IServerApplicationListener inServerListener, IClientApplicationListener inClientListener) {
        inServerListener.applicationInitialized(new ServerApplicationEvent(fServerRegistry));
        inClientListener.applicationInitialized(new ClientApplicationEvent(fClientRegistry));
        fCurrent = this;
    }

    /**
     * The session started last; server proxies upload to it.
     */
    public static Session getCurrent() {
        return fCurrent;
    }

    /**
     * Runs the given code on the Swing event thread, then delivers every call it caused.
     */
    public void run(Runnable inCode) {
        Runnable task = () -> {
            inCode.run();
            flush();
        };
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        }
    }

    /**
     * True while the client applies calls that came from the server.
     */
    public boolean isHandlingRequest() {
        return fHandlingRequest;
    }

    /**
     * Equal owners are kept once; all are flushed before the next request goes to the server.
     */
    public void addDirtyDataOwner(IDirtyDataOwner inOwner) {
        fDirtyDataOwners.add(inOwner);
        schedule();
    }

    public UIProxy getClientProxy(ULCProxy inProxy) {
        return fClientProxies.get(inProxy.getId());
    }

    public int register(ULCProxy inProxy) {
        fServerProxies.put(++fLastId, inProxy);
        return fLastId;
    }

    /**
     * Writes a call with the registry of the side that sends it: a proxy id, the kind of call, one or
     * two names and the arguments.
     */
    public byte[] encode(boolean inFromServer, int inId, String inKind, String inName, String inDetail, Object[] inArguments) {
        CrossingOutputStream out = new CrossingOutputStream(inFromServer ? fServerRegistry : fClientRegistry,
                inFromServer ? Session::serverProxyId : Session::clientProxyId);
        try {
            out.writeInt(inId);
            out.writeObject(inKind);
            out.writeObject(inName);
            out.writeObject(inDetail);
            out.writeObject(inArguments);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot send " + inName, e);
        }
        return out.toByteArray();
    }

    /**
     * Sends a value across, to the client or back to the server, and returns what the other side
     * reads.
     */
    public Object cross(Object inValue, boolean inToClient) {
        byte[] bytes = encode(inToClient, 0, null, null, null, new Object[]{inValue});
        return ((Object[]) decode(bytes, !inToClient)[4])[0];
    }

    private Object[] decode(byte[] inMessage, boolean inServerSide) {
        CrossingInputStream in = new CrossingInputStream(inMessage, inServerSide ? fServerRegistry : fClientRegistry,
                inServerSide ? fServerProxies::get : fClientProxies::get, inServerSide);
        try {
            return new Object[]{in.readInt(), in.readObject(), in.readObject(), in.readObject(), in.readObject()};
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Integer serverProxyId(Object inValue) {
        if (inValue instanceof ULCProxy) {
            ((ULCProxy) inValue).upload();
            return ((ULCProxy) inValue).getId();
        }
        return null;
    }

    private static Integer clientProxyId(Object inValue) {
        return inValue instanceof UIProxy ? ((UIProxy) inValue).getId() : null;
    }

    public void sendToClient(byte[] inMessage) {
        fToClient.add(inMessage);
        schedule();
    }

    public void sendToServer(byte[] inMessage) {
        fToServer.add(inMessage);
        schedule();
    }

    private void schedule() {
        if (!fFlushScheduled) {
            fFlushScheduled = true;
            SwingUtilities.invokeLater(() -> {
                fFlushScheduled = false;
                flush();
            });
        }
    }

    /**
     * Delivers the queued calls until none is left: the server's calls to the client, then the dirty
     * data, then the client's calls to the server.
     */
    public void flush() {
        if (fFlushing) {
            return;
        }
        fFlushing = true;
        try {
            while (!fToClient.isEmpty() || !fDirtyDataOwners.isEmpty() || !fToServer.isEmpty()) {
                fHandlingRequest = true;
                try {
                    while (!fToClient.isEmpty()) {
                        applyOnClient(decode(fToClient.removeFirst(), false));
                    }
                } finally {
                    fHandlingRequest = false;
                }
                List<IDirtyDataOwner> owners = new ArrayList<IDirtyDataOwner>(fDirtyDataOwners);
                fDirtyDataOwners.clear();
                for (IDirtyDataOwner owner : owners) {
                    owner.flushDirtyData();
                }
                while (!fToServer.isEmpty()) {
                    applyOnServer(decode(fToServer.removeFirst(), true));
                }
            }
        } finally {
            fFlushing = false;
        }
    }

    private void applyOnClient(Object[] inCall) {
        int id = (Integer) inCall[0];
        Object[] arguments = (Object[]) inCall[4];
        if ("create".equals(inCall[1])) {
            try {
                UIProxy proxy = (UIProxy) Class.forName((String) inCall[2]).getDeclaredConstructor().newInstance();
                fClientProxies.put(id, proxy);
                proxy.create(this, id, arguments);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + inCall[2], e);
            }
        } else {
            UIProxy proxy = fClientProxies.get(id);
            invoke((String) inCall[2], arguments, proxy, proxy.getBasicObject());
        }
    }

    private void applyOnServer(Object[] inCall) {
        ULCProxy proxy = fServerProxies.get((Integer) inCall[0]);
        Object[] arguments = (Object[]) inCall[4];
        if ("event".equals(inCall[1])) {
            String category = (String) inCall[2];
            Object event = invoke("create" + category + "Event", arguments, proxy.getDispatcher());
            invoke("process" + category + "Event", new Object[]{category, inCall[3], event}, proxy.getDispatcher());
        } else {
            invoke((String) inCall[2], arguments, proxy.getDispatcher(), proxy);
        }
    }

    /**
     * Calls the first public method of that name and arity, on the first target that has one, whose
     * parameters take the arguments; object arrays are typed to the parameter.
     */
    public static Object invoke(String inName, Object[] inArguments, Object... inTargets) {
        for (Object target : inTargets) {
            for (Method method : target.getClass().getMethods()) {
                if (method.getName().equals(inName) && method.getParameterCount() == inArguments.length) {
                    Object[] arguments = fit(method.getParameterTypes(), inArguments);
                    if (arguments != null) {
                        try {
                            method.setAccessible(true);
                            return method.invoke(target, arguments);
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        } catch (InvocationTargetException e) {
                            Throwable cause = e.getCause();
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
                        }
                    }
                }
            }
        }
        throw new IllegalStateException("No public method " + inName + " taking " + inArguments.length + " arguments");
    }

    private static Object[] fit(Class<?>[] inTypes, Object[] inArguments) {
        Object[] arguments = inArguments.clone();
        for (int i = 0; i < inTypes.length; i++) {
            Class<?> type = MethodType.methodType(inTypes[i]).wrap().returnType();
            if (arguments[i] instanceof Object[] && type.isArray() && !type.isInstance(arguments[i])) {
                Object[] elements = (Object[]) arguments[i];
                Object typed = Array.newInstance(type.getComponentType(), elements.length);
                try {
                    System.arraycopy(elements, 0, typed, 0, elements.length);
                } catch (ArrayStoreException e) {
                    return null;
                }
                arguments[i] = typed;
            }
            if (arguments[i] == null ? inTypes[i].isPrimitive() : !type.isInstance(arguments[i])) {
                return null;
            }
        }
        return arguments;
    }
}
