/*
 * Contract for a board tool hosted in an internal frame: it supplies a component, code, title and
 * icon, can show or hide its toolbar, and receives init, start, closing and destroy callbacks.
 */
package net.welleria.core.boardtools;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;

public interface BoardTool {

    // ---------------------------------------------------------------

    JComponent getComponent();

    void setToolbarVisible(boolean show);

    // ---------------------------------------------------------------

    String getCode();

    String getTitle();

    // ---------------------------------------------------------------

    void onToolInit(JInternalFrame parentInternalFrame);

    void onToolStart();

    void onToolClosing();

    void onToolDestroy();

    // ---------------------------------------------------------------

    Icon getIcon();
}
