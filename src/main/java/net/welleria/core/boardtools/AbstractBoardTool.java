/*
 * Base board tool giving onToolClosing an empty default.
 */
package net.welleria.core.boardtools;

public abstract class AbstractBoardTool implements BoardTool {

    public void onToolClosing() {
    }
}
