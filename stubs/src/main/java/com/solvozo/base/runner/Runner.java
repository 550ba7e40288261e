package com.solvozo.base.runner;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.client.UIComponent;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Part of the host stand-in: uploads the server components it is given and shows their client
 * components in one window, the first in the middle and the others in a column at its left.
 */
public final class Runner {

    private Runner() {
    }

    public static JFrame show(Session inSession, String inTitle, ULCComponent... inComponents) {
        JFrame[] frame = new JFrame[1];
        inSession.run(() -> {
            for (ULCComponent component : inComponents) {
                component.upload();
            }
        });
        inSession.run(() -> {
            frame[0] = new JFrame(inTitle);
            frame[0].setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            JPanel column = new JPanel(new GridLayout(0, 1));
            for (int i = 0; i < inComponents.length; i++) {
                UIComponent component = (UIComponent) inSession.getClientProxy(inComponents[i]);
                if (i == 0) {
                    frame[0].add(component.getBasicComponent(), BorderLayout.CENTER);
                } else {
                    column.add(component.getBasicComponent());
                }
            }
            if (inComponents.length > 1) {
                frame[0].add(column, BorderLayout.WEST);
            }
            frame[0].setSize(1100, 750);
            frame[0].setVisible(true);
        });
        return frame[0];
    }
}
