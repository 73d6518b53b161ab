/*
 * Copies a picture of the current board to the clipboard, bound to Ctrl+Shift+C. The picture is
 * made by setting the board on an off-screen preview panel with a white background and painting
 * that panel into an image.
 */
package net.welleria.core.actions;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.KeyStroke;

import net.welleria.dialogs.PreviewDrawBoard;
import net.welleria.gamestyle.interfaces.Board;

public class ExportImageBoardAction extends ImageClipboardExporter {

	private static final ExportImageBoardAction instance = new ExportImageBoardAction();

	private ExportImageBoardAction() {
		super("ExportImageBoardAction", KeyStroke.getKeyStroke(
				KeyEvent.VK_C, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK), null);
	}

	public static ExportImageBoardAction getInstance() {
		return instance;
	}

	@Override
	protected Image getImage() {
		final Board board = getGame().getManager().getBoardManager().getBoard();
		// Returning null with no board makes the exporter leave the clipboard untouched.
		if (board == null) {
			return null;
		}
		final PreviewDrawBoard panel = new PreviewDrawBoard(true);
		panel.setBoard(board);
		panel.setBackground(Color.WHITE);
		// The panel is never shown on screen, so it is sized to its preferred size by hand before
		// painting.
		panel.setSize(panel.getPreferredSize());
		BufferedImage image = createImage(panel);
		// The panel is only needed to produce the image, so it is disposed once the image is
		// taken.
		panel.dispose();
		return image;
	}
}
