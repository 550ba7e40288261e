package com.solvozo.base.application;

import com.solvozo.base.application.dnd.IDnDData;
import com.solvozo.base.application.dnd.TransferHandler;
import com.solvozo.base.server.dnd.IDnDComponent;
import com.solvozo.base.shared.internal.Anything;

/**
 * Stand-in of the host's label: shows a text that the user can drag as text, with the drag data
 * that names this label as the source.
 */
public class ULCLabel extends ULCComponent implements IDnDComponent {
    private static final long serialVersionUID = 1L;

    private final String fText;
    private TransferHandler fTransferHandler = new TransferHandler();

    public ULCLabel(String inText) {
        fText = inText;
    }

    public void setTransferHandler(TransferHandler inTransferHandler) {
        fTransferHandler = inTransferHandler;
    }

    @Override
    public TransferHandler getTransferHandler() {
        return fTransferHandler;
    }

    @Override
    public IDnDData restoreDnDSourceData(Anything inDragData) {
        final Object text = inDragData.getObject("text");
        return new IDnDData() {
            @Override
            public String toString() {
                return String.valueOf(text);
            }
        };
    }

    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        createStateUI(new Object[]{fText});
    }

    @Override
    protected String typeString() {
        return "com.solvozo.base.client.UILabel";
    }
}
