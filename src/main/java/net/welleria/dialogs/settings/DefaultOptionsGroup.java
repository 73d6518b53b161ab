package net.welleria.dialogs.settings;

/**
 * Group for options whose stored preference is all they need: the readers take the new value the
 * next time they look it up, so nothing else has to happen after a change.
 */
class DefaultOptionsGroup implements IOptionGroup
{
	public void doGroupChange()
	{
	}
}
