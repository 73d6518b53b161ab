package net.welleria.utilities;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import net.welleria.core.AppPrefs;
import net.welleria.core.Lng;
import net.welleria.core.actions.CopyAction;
import net.welleria.core.actions.CutAction;
import net.welleria.core.actions.PasteAction;

/**
 * Swing helpers: images and sounds from the classpath (resources/images/, resources/sounds/),
 * widgets labelled from a language key, message dialogs and window placement.
 */
public final class Swinger {
	private final static Logger logger = Logger.getLogger(Swinger.class.getName());
	private final static String IMAGES_PATH = "resources/images/";
	private final static String SOUNDS_PATH = "resources/sounds/";
	private final static Map<String, SoundClip> sounds = new HashMap<String, SoundClip>();

	private Swinger() {
	}

	/**
	 * @return the icon, or null when the image is missing
	 */
	public static ImageIcon getIcon(final String fileName) {
		URL url = Swinger.class.getClassLoader().getResource(IMAGES_PATH + fileName);
		if (url == null) {
			logger.warning("Image not found: " + fileName);
			return null;
		}
		return new ImageIcon(url);
	}

	/**
	 * @return the fully loaded image; a blank 16x16 image when it is missing or unreadable
	 */
	public static Image getIconImage(final String fileName) {
		ImageIcon icon = getIcon(fileName);
		if (icon != null && icon.getImageLoadStatus() == MediaTracker.COMPLETE) {
			return icon.getImage();
		}
		return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
	}

	/**
	 * Reads an image file in any format ImageIO knows (BMP, GIF, PNG, JPEG).
	 *
	 * @throws IOException when the file is missing or can't be decoded
	 */
	public static Image loadPicture(final File file) throws IOException {
		Image image = ImageIO.read(file);
		if (image == null) {
			throw new IOException("Unknown image format: " + file);
		}
		return image;
	}

	/**
	 * A label with the text, mnemonic and hint of the key.
	 */
	public static JLabel getLabel(final String key) {
		JLabel label = new JLabel(Lng.getLabel(key));
		char mnemonic = Lng.getMnemonic(key);
		if (mnemonic != 0) {
			label.setDisplayedMnemonic(mnemonic);
		}
		label.setToolTipText(Lng.getHint(key));
		return label;
	}

	private static <T extends AbstractButton> T setTexts(final T button, final String key) {
		button.setText(Lng.getLabel(key));
		char mnemonic = Lng.getMnemonic(key);
		if (mnemonic != 0) {
			button.setMnemonic(mnemonic);
		}
		button.setToolTipText(Lng.getHint(key));
		return button;
	}

	public static JButton getButton(final String key) {
		return setTexts(new JButton(), key);
	}

	/**
	 * The texts of the key replace those the action brings.
	 */
	public static JButton getButton(final String key, final Action action) {
		JButton button = new JButton();
		button.setAction(action);
		return setTexts(button, key);
	}

	public static JRadioButton getRadio(final String key) {
		return setTexts(new JRadioButton(), key);
	}

	public static JCheckBox getCheckBox(final String key) {
		return setTexts(new JCheckBox(), key);
	}

	/**
	 * Centres a window over its parent (on the screen when the parent is null or hidden), or an
	 * internal frame inside its desktop pane. A window not yet sized is packed first.
	 */
	public static void centerDialog(final Component parent, final Component child) {
		if (child instanceof Window) {
			if (child.getWidth() == 0 && child.getHeight() == 0) {
				((Window) child).pack();
			}
			((Window) child).setLocationRelativeTo(parent != null && parent.isShowing() ? parent : null);
		} else if (parent != null) {
			child.setLocation(Math.max(0, (parent.getWidth() - child.getWidth()) / 2),
					Math.max(0, (parent.getHeight() - child.getHeight()) / 2));
		}
	}

	/**
	 * A dialog that returns the user's answer.
	 */
	private interface Question {
		int ask();
	}

	/**
	 * The dialogs run on the event thread; a caller on another thread waits for the answer.
	 */
	private static int onEventThread(final Question dialog) {
		if (SwingUtilities.isEventDispatchThread()) {
			return dialog.ask();
		}
		final int[] answer = { JOptionPane.CLOSED_OPTION };
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					answer[0] = dialog.ask();
				}
			});
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			LogUtils.processException(logger, e);
		}
		return answer[0];
	}

	/**
	 * The dialogs take the title of the parent's window.
	 */
	private static String getTitle(final Component parent) {
		Window w = parent == null || parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
		if (w instanceof Frame) {
			return ((Frame) w).getTitle();
		}
		if (w instanceof Dialog) {
			return ((Dialog) w).getTitle();
		}
		return UIManager.getString("OptionPane.messageDialogTitle");
	}

	public static void showErrorDialog(final Component parent, final String message) {
		onEventThread(new Question() {
			public int ask() {
				JOptionPane.showMessageDialog(parent, message, getTitle(parent), JOptionPane.ERROR_MESSAGE);
				return 0;
			}
		});
	}

	public static void showInformationDialog(final Component parent, final String message) {
		onEventThread(new Question() {
			public int ask() {
				JOptionPane.showMessageDialog(parent, message, getTitle(parent), JOptionPane.INFORMATION_MESSAGE);
				return 0;
			}
		});
	}

	/**
	 * A Yes/No question.
	 *
	 * @return JOptionPane.YES_OPTION, NO_OPTION or CLOSED_OPTION
	 */
	public static int getChoice(final Component parent, final String message) {
		return onEventThread(new Question() {
			public int ask() {
				return JOptionPane.showConfirmDialog(parent, message, getTitle(parent),
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			}
		});
	}

	/**
	 * A Yes/No/Cancel question.
	 *
	 * @return JOptionPane.YES_OPTION, NO_OPTION, CANCEL_OPTION or CLOSED_OPTION
	 */
	public static int getChoiceCancel(final Component parent, final String message) {
		return onEventThread(new Question() {
			public int ask() {
				return JOptionPane.showConfirmDialog(parent, message, getTitle(parent),
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			}
		});
	}

	/**
	 * An OK/Cancel dialog around the message component.
	 *
	 * @return JOptionPane.OK_OPTION, CANCEL_OPTION or CLOSED_OPTION
	 */
	public static int showOptionDialog(final Component parent, final Object message, final String title) {
		return onEventThread(new Question() {
			public int ask() {
				return JOptionPane.showConfirmDialog(parent, message, title,
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			}
		});
	}

	/**
	 * Gives the field the focus and selects its text, after the events being handled.
	 */
	public static void inputFocus(final JComponent c) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				c.requestFocusInWindow();
				if (c instanceof JTextComponent) {
					((JTextComponent) c).selectAll();
				}
			}
		});
	}

	/**
	 * Binds the keys of the program's cut, copy and paste actions on the field. The popup menu with
	 * the same actions comes from core.swing.MouseEventQueue.
	 */
	public static void addKeyActions(final JTextComponent c) {
		for (Action action : new Action[] { new CutAction(), new CopyAction(), new PasteAction() }) {
			String name = action.getClass().getSimpleName();
			c.getInputMap().put((KeyStroke) action.getValue(Action.ACCELERATOR_KEY), name);
			c.getActionMap().put(name, action);
		}
	}

	/**
	 * Thread.sleep that returns early, with the interrupt flag set, when interrupted.
	 */
	public static void sleep(final long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * A sound read into memory.
	 */
	public static final class SoundClip {
		private final AudioFormat format;
		private final byte[] data;

		private SoundClip(final AudioFormat format, final byte[] data) {
			this.format = format;
			this.data = data;
		}
	}

	/**
	 * Reads the sound once and keeps it.
	 *
	 * @return the sound, or null when the file is missing or unreadable
	 */
	public static SoundClip getCachedAudioClip(final String fileName) {
		synchronized (sounds) {
			if (sounds.containsKey(fileName)) {
				return sounds.get(fileName);
			}
			SoundClip clip = null;
			URL url = Swinger.class.getClassLoader().getResource(SOUNDS_PATH + fileName);
			if (url == null) {
				logger.warning("Sound not found: " + fileName);
			} else {
				try {
					AudioInputStream in = AudioSystem.getAudioInputStream(url);
					try {
						clip = new SoundClip(in.getFormat(), readAll(in));
					} finally {
						in.close();
					}
				} catch (Exception e) {
					logger.warning("Sound not readable: " + fileName + ": " + e);
				}
			}
			sounds.put(fileName, clip);
			return clip;
		}
	}

	private static byte[] readAll(final InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
		return out.toByteArray();
	}

	public static void playSound(final String fileName) {
		playSound(getCachedAudioClip(fileName));
	}

	/**
	 * Plays the sound in the background while the "playSound" option is on. A null sound or a
	 * machine without a sound device stays silent.
	 */
	public static void playSound(final SoundClip sound) {
		if (sound == null || !AppPrefs.getProperty("playSound", true)) {
			return;
		}
		// A thread of its own, so the caller never waits for a sound line.
		final Thread player = new Thread(new Runnable() {
			public void run() {
				try {
					final Clip clip = AudioSystem.getClip();
					clip.addLineListener(new LineListener() {
						public void update(final LineEvent e) {
							if (e.getType() == LineEvent.Type.STOP) {
								clip.close();
							}
						}
					});
					clip.open(sound.format, sound.data, 0, sound.data.length);
					clip.start();
				} catch (Exception e) {
					logger.info("No sound: " + e);
				}
			}
		}, "sound");
		player.setDaemon(true);
		player.start();
	}

	/**
	 * Selects the whole text of a text field when it gains the focus. One instance may serve
	 * several fields.
	 */
	public static class SelectAllOnFocusListener implements FocusListener {
		public void focusGained(final FocusEvent e) {
			final Component c = e.getComponent();
			// Later, because a formatted field places its caret after this event.
			if (c instanceof JTextComponent) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						((JTextComponent) c).selectAll();
					}
				});
			}
		}

		public void focusLost(final FocusEvent e) {
		}
	}
}
