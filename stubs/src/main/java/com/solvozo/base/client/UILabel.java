package com.solvozo.base.client;

import com.solvozo.base.client.dnd.DataFlavor;
import com.solvozo.base.client.dnd.DnDData;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.TransferHandler;

/**
 * Stand-in of the host's client label: a JLabel whose text can be dragged, offered as a string and
 * as drag data that names this label.
 */
public class UILabel extends UIComponent {

    @Override
    protected Object createBasicObject(Object[] inArguments) {
        final JLabel label = new JLabel((String) inArguments[0]);
        label.setTransferHandler(new TransferHandler() {
            private static final long serialVersionUID = 1L;

            @Override
            public int getSourceActions(JComponent inComponent) {
                return COPY;
            }

            @Override
            protected Transferable createTransferable(JComponent inComponent) {
                return UILabel.this.createTransferable();
            }
        });
        label.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseDragged(MouseEvent inEvent) {
                label.getTransferHandler().exportAsDrag(label, inEvent, TransferHandler.COPY);
            }
        });
        return label;
    }

    public Transferable createTransferable() {
        final String text = ((JLabel) getBasicObject()).getText();
        final DnDData dragData = new DnDData(text) {
            @Override
            public UIComponent getComponent() {
                return UILabel.this;
            }
        };
        return new Transferable() {
            @Override
            public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
                return new java.awt.datatransfer.DataFlavor[]{java.awt.datatransfer.DataFlavor.stringFlavor, DataFlavor.DRAG_FLAVOR};
            }

            @Override
            public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor inFlavor) {
                return java.awt.datatransfer.DataFlavor.stringFlavor.equals(inFlavor) || DataFlavor.DRAG_FLAVOR.equals(inFlavor);
            }

            @Override
            public Object getTransferData(java.awt.datatransfer.DataFlavor inFlavor) throws UnsupportedFlavorException {
                if (java.awt.datatransfer.DataFlavor.stringFlavor.equals(inFlavor)) {
                    return text;
                }
                if (DataFlavor.DRAG_FLAVOR.equals(inFlavor)) {
                    return dragData;
                }
                throw new UnsupportedFlavorException(inFlavor);
            }
        };
    }
}
