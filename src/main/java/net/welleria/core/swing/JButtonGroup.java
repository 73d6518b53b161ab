/*
 * A ButtonGroup that also tracks which button, not just which model, is selected, so callers can
 * ask for the selected button directly. Adding ignores null and duplicate buttons, removing the
 * tracked button clears it, and setSelected recomputes the tracked button from the group's current
 * selection model.
 */
package net.welleria.core.swing;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

public final class JButtonGroup extends ButtonGroup {

    private AbstractButton selectedButton;

    @Override
    public void add(AbstractButton b) {
        // Skipping duplicates keeps each button in the inherited button list only once.
        if (b == null || buttons.contains(b)) {
            return;
        }
        super.add(b);
        // A button already selected when added becomes the group's selection in super.add, so it
        // is tracked here.
        if (getSelection() != null && getSelection().equals(b.getModel())) {
            selectedButton = b;
        }
    }

    private void add(AbstractButton[] b) {
        if (b == null) {
            return;
        }
        for (final AbstractButton btn : b) {
            add(btn);
        }
    }

    @Override
    public void remove(AbstractButton b) {
        if (b != null) {
            // Cleared before removal so getSelected never returns a button that has left the
            // group.
            if (b.equals(selectedButton)) {
                selectedButton = null;
            }
            super.remove(b);
        }
    }

    private void remove(AbstractButton[] b) {
        if (b == null) {
            return;
        }
        for (final AbstractButton btn : b) {
            remove(btn);
        }
    }

    public void setSelected(AbstractButton b, boolean selected) {
        if (b == null || !buttons.contains(b)) {
            return;
        }

        // Goes through the model overload so the tracked button is updated there as well.
        setSelected(b.getModel(), selected);

        if (b.getModel().equals(getSelection())) {
            this.selectedButton = b;
        }
    }

    @Override
    public void setSelected(ButtonModel model, boolean selected) {
        AbstractButton b = getButton(model);
        // A model from outside the group maps to null and is ignored, since null buttons are never
        // added.
        if (buttons.contains(b)) {
            super.setSelected(model, selected);
            // Deselecting leaves the group's selection as it is, or cleared by clearSelection.
            selectedButton = getButton(getSelection());
        }
    }

    private AbstractButton getButton(ButtonModel bm) {
        for (AbstractButton b : buttons) {
            if (b.getModel().equals(bm)) {
                return b;
            }
        }
        return null;
    }

    public AbstractButton getSelected() {
        return selectedButton;
    }

    public boolean isSelected(AbstractButton b) {
        return b.equals(selectedButton);
    }

    public List<AbstractButton> getButtons() {
        // Returns a read-only snapshot; later adds or removes do not show in it.
        return Collections.unmodifiableList(new LinkedList<AbstractButton>(buttons));
    }

    public boolean contains(AbstractButton b) {
        return buttons.contains(b);
    }
}
