package net.welleria.dialogs.settings;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the options of a settings dialog that were changed and not applied yet. An option reports
 * itself through makeChange after each change of its value; the manager learns about it only then.
 */
class OptionsGroupManager implements IOptionsManager
{
	/* Options changed and not applied, in the order of their first change */
	private final Set<IOptionable> changed = new LinkedHashSet<IOptionable>();

	/**
	 * Records the state of an option after a change of its value. An option changed back to its
	 * applied value is forgotten.
	 */
	public void makeChange(IOptionable option)
	{
		if (option.wasChanged())
		{
			changed.add(option);
		}
		else
		{
			changed.remove(option);
		}
	}

	/**
	 * Applies the changed options, then lets each of their groups know once.
	 */
	public void applyChanges()
	{
		final Set<IOptionGroup> groups = new LinkedHashSet<IOptionGroup>();
		for (IOptionable option : new ArrayList<IOptionable>(changed))
		{
			option.applyChange();
			if (option.getOptionsGroup() != null)
			{
				groups.add(option.getOptionsGroup());
			}
		}
		changed.clear();
		for (IOptionGroup group : groups)
			group.doGroupChange();
	}

	/**
	 * Puts the changed options back to their last applied values.
	 */
	public void restoreChanged()
	{
		// Each restore reports back through makeChange, which edits the set, so a copy is walked.
		for (IOptionable option : new ArrayList<IOptionable>(changed))
			option.restorePrevious();
	}

	/**
	 * Drops the changes without applying them.
	 */
	public void resetChanges()
	{
		restoreChanged();
		changed.clear();
	}

	public boolean wasChanged()
	{
		return !changed.isEmpty();
	}
}
