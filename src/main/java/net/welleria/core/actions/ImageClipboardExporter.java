/*
 * Base for actions that put an image on the clipboard. Each subclass builds the image in getImage,
 * and a null image skips the copy.
 */
package net.welleria.core.actions;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import net.welleria.utilities.ClipboardUtils;

abstract class ImageClipboardExporter extends CoreAction {

	protected abstract Image getImage();

	protected ImageClipboardExporter(final String code, final KeyStroke ks, final String imageFileName) {
		super(code, ks, imageFileName);
	}

	/**
	 * Paints a component into an RGB image of its preferred size. Opacity is forced on so the
	 * component paints its background, and the component's earlier opacity is restored afterwards.
	 */
	static BufferedImage createImage(final JComponent component) {
		final boolean opaque = component.isOpaque();
		component.setOpaque(true);
		final Dimension dim = component.getPreferredSize();
		// TYPE_INT_RGB has no alpha and starts as all zeros, so any area the component does not
		// paint stays black.
		final BufferedImage image = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g2d = image.createGraphics();
		component.paint(g2d);
		g2d.dispose();
		component.setOpaque(opaque);
		return image;
	}

	@Override
	public void actionPerformed(final ActionEvent ev) {
		final Image img = getImage();
		if (img == null) {
			return;
		}
		ClipboardUtils.setClipboard(img);
	}
}
