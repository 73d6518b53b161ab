package net.welleria.core.swing;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToggleButton;

import net.welleria.core.actions.SelectableCoreAction;

public final class WelleriaUI {

    /**
     * The default handed out by getButtonDimension; getToggleButton never applies it by itself.
     */
    private static final Dimension buttonDimension = new Dimension(24, 23);

    private WelleriaUI() {
    }

    /**
     * Creates a ToggleButton, that is Selectable.
     *
     * @param action the SelectableCoreAction that is used for the <code>Action</code>.
     * @param size if size filled, the Dimension is used, else the Default size
     * is applied
     * @return the <code>JToggleButton</code> Instance
     */
    public static JToggleButton getToggleButton(SelectableCoreAction action,
            Dimension size) {
        JToggleButton button = new JToggleButton(action);
        button.setAction(action);
        // Icon-only button: the action's name is dropped from the text.
        button.setText(null);
        // With a null size, the button keeps its look-and-feel size.
        if (size != null) {
            button.setMinimumSize(size);
            button.setPreferredSize(size);
            button.setMaximumSize(size);
        }
        // Mnemonic 0 clears any mnemonic the action supplied.
        button.setMnemonic(0);
        // Not focusable, so a click leaves focus where it was.
        button.setFocusable(false);
        button.setRolloverEnabled(false);

        setSelectable(button, action);

        return button;
    }

    /**
     * Creates a ToggleButton, that is Selectable.
     *
     * @param action the SelectableCoreAction that is used for the <code>Action</code>.
     * @return the <code>JToggleButton</code> Instance
     */
    public static JToggleButton getToggleButton(SelectableCoreAction action) {
        return getToggleButton(action, null);
    }

    public static void setSelectable(AbstractButton button, SelectableCoreAction action) {
        button.setAction(action);
        // A new listener is added on every call, so calling this twice for one button registers
        // two listeners.
        action.addPropertyChangeListener(new ToggleActionPropertyChangeListener(button));
        // The starting state is copied once here.
        button.setSelected(action.isSelected());
    }

    /**
     * Creates a Button with an Action.
     * <p>The given size is applied</p>
     *
     * @param action the Action that is used for the <code>Action</code>.
     * @param size Dimension of the Button
     * @return the <code>JButton</code> Instance
     */
    public static AbstractButton getButton(Action action, Dimension size) {
        JButton button = new JButton(action);
        button.setText("");
        button.setMnemonic(0);
        // Unlike getToggleButton, the size is always applied here.
        button.setMinimumSize(size);
        button.setPreferredSize(size);
        button.setMaximumSize(size);
        button.setFocusable(false);
        button.setRolloverEnabled(false);
        return (button);
    }

    public static Dimension getButtonDimension() {
        // Returns the shared instance, not a copy.
        return buttonDimension;
    }
}
