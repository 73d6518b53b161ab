/*
 * Paints the board's frame as a Swing border. The margin sizes come from the DrawBoard itself, and
 * the four frame images of the active skin are stretched into those margins. The left and right
 * strips span the full height, while the top and bottom strips fill the width between them.
 */
package net.welleria.core.boardtools.board;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.Border;

import net.welleria.gui.LookAndFeels;
import net.welleria.gui.Skin;

/**
 * Klasa odpowiedzialna za ramkę planszy.
 */
final class DrawBorder implements Border {

	public Insets getBorderInsets(final Component c) {
		// The cast means this border only works on a DrawBoard, whose insets already include the
		// zoom factor.
		return ((DrawBoard) c).getInsets();
	}

	public boolean isBorderOpaque() {
		return false;
	}

	public void paintBorder(final Component c, final Graphics g, int x, int y,
			int width, int height) {
		final Insets insets = getBorderInsets(c);
		final Graphics2D g2 = (Graphics2D) g;
		
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		
		// rysowanie względem lewego górnego rogu komponentu
		x = 0;
		y = 0;
		
		final Skin s = LookAndFeels.getInstance().getActiveSkin();
		g.drawImage(s.getFrameLeft(), x, y, insets.left, height, null);
		g.drawImage(s.getFrameTop(), x + insets.left, y, width - insets.left - insets.right, insets.top, null);
		// The right strip starts at width minus the right inset; for example, a width of 400 with
		// an inset of 20 puts it at x = 380.
		g.drawImage(s.getFrameRight(), x + width - insets.right, y, insets.right, height, null);
		g.drawImage(s.getFrameBottom(), x + insets.left, y + height - insets.bottom, width - insets.left - insets.right, insets.bottom, null);
	}
}
