package com.solvozo.base.application.dnd;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of the host's server transferable: the data of one drop, by flavor.
 */
public class Transferable {
    private final Map<DataFlavor, Object> fData = new HashMap<DataFlavor, Object>();

    public void addTransferData(DataFlavor inFlavor, Object inData) {
        fData.put(inFlavor, inData);
    }

    public Object getTransferData(DataFlavor inFlavor) {
        return fData.get(inFlavor);
    }
}
