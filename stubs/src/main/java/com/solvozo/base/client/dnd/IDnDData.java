package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UIComponent;
import com.solvozo.base.shared.internal.Anything;

/**
 * Stand-in of the host's client drag data: the component the drag started from, and the data the
 * server half rebuilds.
 */
public interface IDnDData {

    UIComponent getComponent();

    Anything toAnything();
}
