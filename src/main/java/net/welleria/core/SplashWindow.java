/*
 * Shows a splash image centred on screen in an undecorated window owned by a hidden Frame. The
 * caller keeps the returned Frame and disposes it when startup ends. splash() blocks until the
 * image has been painted once, except when called on the event dispatch thread.
 */
package net.welleria.core;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;

public final class SplashWindow extends Window {
	private final Image splashImage;
	private boolean paintCalled = false;

	private SplashWindow(Frame parent, Image splashImage) {
		super(parent);
		this.splashImage = splashImage;
		MediaTracker mt = new MediaTracker(this);
		mt.addImage(splashImage, 0);
		try {
			// Waits for the image to load fully; before that, getWidth and getHeight may return
			// -1.
			mt.waitForID(0);
		} catch (InterruptedException e) {}
		int width = splashImage.getWidth(this);
		int height = splashImage.getHeight(this);
		setSize(width, height);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// For a 1920x1080 screen and a 400x300 image, the window is placed at (760, 390).
		setLocation((screenSize.width - width) / 2, (screenSize.height - height) / 2);
	}

	/**
	 * Paints directly over the old content without clearing the background first.
	 */
	public void update(Graphics g) {
		g.setColor(getForeground());
		paint(g);
	}

	public void paint(Graphics g) {
		g.drawImage(splashImage, 0, 0, this);
		// The first paint sets the flag and wakes the thread waiting in splash().
		if (!paintCalled) {
			paintCalled = true;
			synchronized (this) {
				notifyAll();
			}
		}

	}

	public static Frame splash(Image splashImage) {
		Frame f = new Frame();
		SplashWindow w = new SplashWindow(f, splashImage);
		w.toFront();
		w.show();
		// wait until the splash image has been painted at least once
		if (!EventQueue.isDispatchThread()) {
			synchronized (w) {
				// Loops so that a wakeup before the first paint waits again.
				while (!w.paintCalled) {
					try {
						w.wait();
					} catch (InterruptedException ex) {}
				}
			}
		}
		return f;
	}
}
