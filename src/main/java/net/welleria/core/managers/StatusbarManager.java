package net.welleria.core.managers;

import info.clearthought.layout.TableLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import net.welleria.core.AppPrefs;
import net.welleria.core.Lng;
import net.welleria.core.managers.interfaces.BoardListener;
import net.welleria.core.managers.interfaces.ComponentManager;
import net.welleria.core.managers.interfaces.GameStatusListener;
import net.welleria.core.managers.interfaces.IHidAble;
import net.welleria.core.managers.interfaces.IStatusbar;
import net.welleria.core.swing.CustomLayoutConstraints;
import net.welleria.gamestyle.Side;
import net.welleria.utilities.Swinger;

/**
 * Manages the statusbar component and it's content.
 */
public final class StatusbarManager implements ComponentManager, PropertyChangeListener, IHidAble, BoardListener, GameStatusListener, IStatusbar {

	private final JPanel statusPanel;

	/**
	 * Contains all the sections of our component by name, in insertion order.
	 */
	private final Map<String, PanelItem> subSections = new LinkedHashMap<>(9);

	/** Defines the global font for the statusbar */
	private final static Font font = new Font("SansSerif", Font.PLAIN, 13);
	private final BoardManager boardManager;

	// Statusbar icons
	private ImageIcon computerToMoveIcon;
	private ImageIcon playerToMoveIcon;
	private ImageIcon timerOnIcon;
	private ImageIcon timerOffIcon;
	private ImageIcon workingIconOn;
	private ImageIcon workingIconOff;
	private ImageIcon whiteToMoveIcon;
	private ImageIcon blackToMoveIcon;

	/**
	 * Listeners are registered before the panel is built, and init() runs last because it needs
	 * statusPanel to exist. The panel height is fixed at 32 pixels, while its width of 10 is left
	 * for the parent layout to stretch.
	 */
	public StatusbarManager(Game game) {
		game.addGameStatusListener(this);
		this.boardManager = game.getManager().getBoardManager();
		this.boardManager.addBoardChangeListener(this);
		game.getTimerManager().addPropertyChangeListener(this);
		statusPanel = new JPanel();
		statusPanel.setSize(new Dimension(10, 32));
		statusPanel.setPreferredSize(new Dimension(10, 32));
		// The visibility is read from the same preference key that setVisible() writes, and
		// defaults to shown.
		statusPanel.setVisible(AppPrefs.getProperty("net.welleria.gui.showStatusbar", true));
		init();
	}

	/**
	 * Initialize the inner panel components
	 */
	private void init() {
		// This discards any labels from an earlier layout, so sections recreated below are not
		// added to the panel twice.
		clear();
		// The outer columns of 4 pixels and the top row of 2 pixels act as margins. The eight
		// sections sit in columns 1 to 8 of row 1. Column 6 is FILL, so the "empty" section takes
		// up all spare width, and the caps and num boxes stay at 45 and 40 pixels on the right
		// edge.
		double[][] dim = {
				{ 4, 115, 155, 160, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL, 45, 40, 4 },
				{ 2, TableLayout.PREFERRED } };
		TableLayout tableLayout = new TableLayout(dim);
		tableLayout.setHGap(3);
		tableLayout.setVGap(2);
		statusPanel.setLayout(tableLayout);
		// The player section is built first so that its label can be made bold. deriveFont keeps
		// the shared 13 point font set in the PanelItem constructor.
		PanelItem playerItem = addSection("player", "", "");
		Component component = playerItem.getManagerComponent();
		component.setFont(component.getFont().deriveFont(Font.BOLD));

		this.computerToMoveIcon = Swinger.getIcon("cmptomove_middle.gif");
		this.playerToMoveIcon = Swinger.getIcon("pltomove.gif");
		this.timerOnIcon = Swinger.getIcon("clock_run.gif");
		this.timerOffIcon = Swinger.getIcon("clock_stop.gif");
		this.workingIconOn = Swinger.getIcon("hourglass.gif");
		this.workingIconOff = Swinger.getIcon("hourglass_stop.gif");
		this.whiteToMoveIcon = Swinger.getIcon("white2move_big.gif");
		this.blackToMoveIcon = Swinger.getIcon("black2move_big.gif");
		// Each constraint pairs a section with its column and row in the table layout above. The
		// section names used here are the keys that every display() call depends on.
		statusPanel.add(component, new CustomLayoutConstraints(1, 1));
		statusPanel.add(addSection("color", "", Lng.getLabel("statusbar.hint.side")).getManagerComponent(), new CustomLayoutConstraints(2, 1));
		statusPanel.add(addSection("pieces", "", Lng.getLabel("statusbar.hint.gameStatus")).getManagerComponent(), new CustomLayoutConstraints(3, 1));
		// The timer and working sections show only an icon, so their static label is null. A later
		// display() call with a null optional label also leaves them without text.
		statusPanel.add(addSection("timer", null, Lng.getLabel("statusbar.hint.timerOff")).getManagerComponent(), new CustomLayoutConstraints(4, 1));
		statusPanel.add(addSection("working", null, Lng.getLabel("statusbar.hint.working")).getManagerComponent(), new CustomLayoutConstraints(5, 1));
		statusPanel.add(addSection("empty", "", "").getManagerComponent(), new CustomLayoutConstraints(6, 1));
		statusPanel.add(addSection("capslock", "", Lng.getLabel("statusbar.hint.capslock")).getManagerComponent(), new CustomLayoutConstraints(7, 1));
		statusPanel.add(addSection("numlock", "", Lng.getLabel("statusbar.hint.numlock")).getManagerComponent(), new CustomLayoutConstraints(8, 1));
		// These calls fill in the initial caps, num, working state and piece counts. The timer icon
		// appears only once the time manager fires its first "timer" event.
		specialKeyStatusChanged();
		setWorking(false);
		updatePiecesStatus();
	}

	/**
	 * Adds a new section to the statusbar and store it in internal structure.
	 * 
	 * @param name
	 *            just a name for the new section
	 * @param staticLabel
	 *            a label which will be static and never changed during the
	 *            section's lifetime
	 * @param tooltip
	 *            section tooltip text
	 * @return newly created PanelItem object
	 */
	private PanelItem addSection(String name, String staticLabel, String tooltip) {
		// A section with the same name is replaced only in the map. Its old label stays on the
		// panel unless clear() has removed it.
		removeSection(name);
		PanelItem item = new PanelItem(staticLabel, tooltip, false);
		subSections.put(name, item);
		return item;
	}

	/**
	 * Removes the section with the given name, if present.
	 * 
	 * @param name
	 *            a section name.
	 */
	private void removeSection(String name) {
		if (subSections.containsKey(name)) {
			subSections.remove(name);
		}
	}

	/**
	 * Displays an optional label for the section. The optional label changes
	 * during the lifetime of the section.
	 * 
	 * @param name
	 *            a section name.
	 * @param text
	 *            an optional label which will be displayed for the section.
	 */
	private void display(String name, String text) {
		// The name must be one registered in init(). An unknown name gives a null item, and the
		// next line then throws a NullPointerException.
		PanelItem item = subSections.get(name);
		item.setOptionalLabel(text);
	}

	/**
	 * Displays an icon with text (which may be updated) and tooltip
	 * 
	 * @param name
	 *            section name
	 * @param icon
	 *            to show
	 * @param optionalLabel
	 *            optional label may be changed anytime
	 * @param tooltip
	 *            tooltip for the icon on showing
	 */
	private void display(String name, ImageIcon icon, String optionalLabel, String tooltip) {
		PanelItem item = subSections.get(name);
		item.setOptionalLabel(optionalLabel, tooltip);
		item.setIcon(icon);
	}

	/**
	 * Displays an icon with a text which is used as the tooltip as well.
	 */
	private void display(String name, ImageIcon icon, String tooltip) {
		PanelItem item = subSections.get(name);
		// The same text is used for both the label and its tooltip.
		item.setOptionalLabel(tooltip, tooltip);
		item.setIcon(icon);
	}

	/**
	 * Removes everything from the statusbar
	 */
	private void clear() {
		if (statusPanel != null) {
			statusPanel.removeAll();
			statusPanel.validate();
			statusPanel.repaint();
		}
	}

	/**
	 * This is an inner class which manages as a container of control
	 * information for discrete panel items.
	 * 
	 * PanelItem may be a label or an icon (can contain the two
	 * simultaneously). It contains functionality for managing generic labels
	 * with tooltip, if optional label has been set, changes the full label.
	 * 
	 */
	private static final class PanelItem {
		/** Non changing label that appears on the panel item */
		private String staticLabel = "";
		/** An optional label which can be changed in runtime */
		private String optionalLabel = "";

		/** Holds the length in pixels of this item */
		private int length;

		/** Standard for all the items border */
		private static final Border border = BorderFactory.createEtchedBorder();

		/** Panel item graphical component */
		private JLabel component;

		/**
		 * Determines whether the item is a separator or labeled section Will be
		 * displayed differently according to this property.
		 */
		private boolean separator = false;

		/**
		 * Creates a panel item (without initialization)
		 */
		private PanelItem() {
		}

		/**
		 * Initializes a panel item.
		 * 
		 * @param staticLabel
		 *            passed label to the new PanelItem
		 * @param tooltip
		 *            to be displayed as tooltip after creating the item
		 * @param separator
		 *            value which defines the item type
		 */
		public PanelItem(String staticLabel, String tooltip, boolean separator) {
			this();
			this.separator = separator;
			this.staticLabel = staticLabel;
			JLabel label = new JLabel(getComposedText());
			// Every call in this class passes false for separator, so every label gets the etched
			// border.
			if (!this.separator) {
				label.setBorder(border);
			}
			label.setToolTipText(tooltip);
			this.component = label;
			label.setLocation(4, 0);
			label.setFont(font);
		}

		/**
		 * Returns the label component of the item so that it can be added to
		 * the statusbar panel.
		 * 
		 * @return the label component of the item
		 */
		public final Component getManagerComponent() {
			return component;
		}

		/**
		 * Returns the length of the item in pixels.
		 * 
		 * @return item's length in pixels.
		 */
		public final int getLength() {
			return length;
		}

		/**
		 * Returns the static label of the item. The static label never
		 * changes.
		 * 
		 * @return the static label of the item.
		 */
		public final String getStaticLabel() {
			return staticLabel;
		}

		/**
		 * Sets a length of the item.
		 * 
		 * @param length
		 *            new item length in pixels.
		 */
		public final void setLength(int length) {
			// The height is always 18 pixels; only the width varies.
			component.setSize(length, 18);
			this.length = length;
		}

		/**
		 * Returns the optional label of the item. The optional label can change
		 * at anytime.
		 * 
		 * @return the optional label of the item.
		 */
		public final String getOptionalLabel() {
			return optionalLabel;
		}

		/**
		 * Determines whether the item is separator or not.
		 * 
		 * @return <code>true</code> if the item is a separator,
		 *         <code>false</code> otherwise
		 */
		public final boolean isSeparator() {
			return separator;
		}

		/**
		 * Sets a new optional label and tooltip to the item.
		 * 
		 * @param optionalLabel
		 *            a new label to set to the item. May be any text with any
		 *            size.
		 * @param tooltip
		 *            the tooltip for that item
		 */
		public final void setOptionalLabel(String optionalLabel, String tooltip) {
			this.optionalLabel = optionalLabel;
			component.setText(getComposedText());
			component.setToolTipText(tooltip);
		}

		public final void setOptionalLabel(String optionalLabel) {
			this.optionalLabel = optionalLabel;
			component.setText(getComposedText());
		}

		/**
		 * A null optional or static label yields null, which leaves the label with no text beside
		 * its icon. Otherwise the two labels are joined by a space, so a static "" and an optional
		 * "CAPS" give " CAPS".
		 */
		private String getComposedText() {
			return getOptionalLabel() != null && getStaticLabel() != null ? getStaticLabel() + " " + getOptionalLabel() : null;
		}

		public void setIcon(ImageIcon icon) {
			component.setIcon(icon);
			// Any icon placed on the label is aligned to the leading edge.
			component.setHorizontalAlignment(SwingConstants.LEADING);
		}

	}

	public final Component getManagerComponent() {
		return statusPanel;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent e) {
		// Timer property change
		if (e.getPropertyName().equals("timer")) {
			// The "timer" event from TimeManager always carries a Boolean, so this cast and
			// unboxing depend on that sender.
			if ((Boolean) e.getNewValue()) {
				display("timer", this.timerOnIcon, null, Lng.getLabel("statusbar.hint.timerOn"));
			} else {
				display("timer", this.timerOffIcon, null, Lng.getLabel("statusbar.hint.timerOff"));
			}
		}
	}

	@Override
	public final void specialKeyStatusChanged() {
		// An empty string when a lock is off keeps the bordered box in place with blank text, so
		// the layout does not shift.
		display("capslock", getKeyStatus(KeyEvent.VK_CAPS_LOCK) ? Lng.getLabel("statusbar.caps") : "");
		display("numlock", getKeyStatus(KeyEvent.VK_NUM_LOCK) ? Lng.getLabel("statusbar.num") : "");
	}

	/**
	 * Returns the specified lock key state. Since it's not guaranteed to be
	 * supported on all systems, this method wraps the implemenation method and
	 * and returns false on UnsupportedOperationException.
	 * 
	 * @param key
	 *            lock key whose get is to be tested.
	 * 
	 * @return false if UnsupportedOperationException is thrown
	 */
	private static boolean getKeyStatus(int key) {
		try {
			// Only lock keys are passed here. This Toolkit method is limited to lock keys, and
			// platforms that cannot read the key state report it as off.
			return Toolkit.getDefaultToolkit().getLockingKeyState(key);
		} catch (UnsupportedOperationException uoe) {
			return false;
		}
	}

	@Override
	public final boolean isVisible() {
		return statusPanel.isVisible();
	}

	@Override
	public void setWorking(boolean working) {
		display("working", working ? this.workingIconOn : this.workingIconOff, null, Lng.getLabel("statusbar.hint.working"));
	}

	@Override
	public final void setVisible(boolean visible) {
		statusPanel.setVisible(visible);
		// The choice is persisted under the key the constructor reads, so it survives a restart.
		AppPrefs.storeProperty("net.welleria.gui.showStatusbar", visible);
	}

	@Override
	public void sideToMoveChanged(GameStatusEvent event) {
		// Any side other than WHITES, including a null side, shows black to move.
		if (event.getActiveSide() == Side.WHITES) {
			display("color", this.whiteToMoveIcon, Lng.getLabel("statusbar.whitesTurn"));
		} else {
			display("color", this.blackToMoveIcon, Lng.getLabel("statusbar.blacksTurn"));
		}
	}

	@Override
	public void playerChanged(GameStatusEvent event) {
		if (event.getActivePlayer().isHuman()) {
			display("player", this.playerToMoveIcon, Lng.getLabel("statusbar.onMovePlayer"), Lng.getLabel("statusbar.hint.player"));
		} else {
			display("player", this.computerToMoveIcon, Lng.getLabel("statusbar.onMoveComp"), Lng.getLabel("statusbar.hint.computer"));
		}
	}

	@Override
	public void boardContentChanged(List<Integer> changedSquares) {
		this.updatePiecesStatus();
	}

	@Override
	public void boardChanged() {
		this.updatePiecesStatus();
	}

	private void updatePiecesStatus() {
		int[] counts = boardManager.getCounts();
		// The first count is used for white and the second for black. The two parts are separated
		// by three spaces.
		display("pieces", Lng.getLabel("statusbar.whitesStatus", counts[0]) + "   " + Lng.getLabel("statusbar.blacksStatus", counts[1]));
	}
}
