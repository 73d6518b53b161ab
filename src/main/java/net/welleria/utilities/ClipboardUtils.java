/*
 * Reads and writes the system clipboard through the AWT toolkit. getClipboard returns its text or
 * null. Both setClipboard overloads wrap their value in a Transferable and hand it to set, which
 * logs any failure.
 */
package net.welleria.utilities;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.logging.Logger;

/**
 * Text and images on the system clipboard.
 */
public final class ClipboardUtils {
	private final static Logger logger = Logger.getLogger(ClipboardUtils.class.getName());

	private ClipboardUtils() {
	}

	/**
	 * @return the text on the clipboard, or null when it holds none or can't be read now
	 */
	public static String getClipboard() {
		try {
			Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
			// An empty clipboard, or one holding no text flavor, returns null instead of throwing.
			if (t == null || !t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				return null;
			}
			return (String) t.getTransferData(DataFlavor.stringFlavor);
		} catch (Exception e) {
			logger.info("Clipboard not readable: " + e);
			return null;
		}
	}

	public static void setClipboard(final String text) {
		set(new StringSelection(text));
	}

	public static void setClipboard(final Image image) {
		set(new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.imageFlavor };
			}

			public boolean isDataFlavorSupported(final DataFlavor flavor) {
				return DataFlavor.imageFlavor.equals(flavor);
			}

			public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor)) {
					throw new UnsupportedFlavorException(flavor);
				}
				return image;
			}
		});
	}

	private static void set(final Transferable t) {
		try {
			// With a null owner, no notice comes when other contents later replace these.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(t, null);
		} catch (Exception e) {
			LogUtils.processException(logger, e);
		}
	}
}
