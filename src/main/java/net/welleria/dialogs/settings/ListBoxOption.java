package net.welleria.dialogs.settings;

import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Representuje pojedyncza opcje w z komponentem JList.
 */
class ListBoxOption implements IOptionable, ListSelectionListener
{
	/* Wartosc poczatkowa */
	private final Object initValue;
	
	/* Wartosc zaaplikowana */
	private Object appliedValue;
	
	/* Domyslna wartosc */
	private final Object defaultValue = null;
	
	/* Czy wartosc zostala zmieniona i nie zaaplikowana */
	private boolean wasChanged = false;
	
	/* Manager, ktory powiadomic o zmianie */
	private final OptionsGroupManager optionsGroupManager;
	
	/* Grupa, do ktorej nalezy opcja */
	private IOptionGroup group = null;
	
	/* Lista */
	private final JList list;
	
	/**
	 * Utworz nowa opcje
	 * @param optionsGroupManager Manager kontenera, ktory zostanie powiadomiony o zmianie
	 * @param model Model danych dla listy
	 * @param val Wartosc poczatkowa
	 * @param group Grupa, do ktorej nalezy opcja
	 */
	public ListBoxOption(OptionsGroupManager optionsGroupManager, ListModel model, Object val, IOptionGroup group)
	{
		list = new JList(model);
		appliedValue = val;
		initValue = val;				
		this.group = group;
		// The selection is set before the listener is added, so the starting value does not raise
		// a change or reach the manager.
		list.setSelectedValue(val, true);
		this.optionsGroupManager = optionsGroupManager;
		list.addListSelectionListener(this);
	}
	
	private void updateValue()
	{		
		// appliedValue starts as the constructor value and is null when nothing was selected.
		wasChanged = !Objects.equals(appliedValue, list.getSelectedValue());		
		optionsGroupManager.makeChange(this);				
	}
	
	public void valueChanged(ListSelectionEvent e) 
	{
		// Adjusting events are skipped, so a drag across the list reports only its final
		// selection.
		if (!e.getValueIsAdjusting())
		{
			updateValue();
		}
	}	

	/**
	 * Ustaw wartosc defaultowa
	 */
	public final void setDefault()
	{
		if (defaultValue != null)
		{
			list.setSelectedValue(defaultValue, true);			
		}
	}


	/**
	 * Przywroc wartosc przed zmiana
	 */
	public final void restorePrevious()
	{
		// Returns to the last applied value. The listener then recomputes wasChanged against
		// appliedValue.
		list.setSelectedValue(appliedValue, true);
	}


	/**
	 * Czy pole zostalo zmienione i nie zaaplikowane
	 * @see net.welleria.dialogs.settings.IOptionable#wasChanged()
	 */
	public final boolean wasChanged()
	{		
		return wasChanged;
	}


	/**
	 * Aplikuj zmiany
	 */
	public void applyChange()
	{
		wasChanged = false;
		// Later selections are compared with this value to decide wasChanged.
		appliedValue = list.getSelectedValue();
	}
	

	public final IOptionGroup getOptionsGroup() 
	{
		return group;
	}
	
	/**
	 * 
	 * @see net.welleria.dialogs.settings.IOptionable#getComponent()
	 */
	public JComponent getComponent() 
	{
		return list;
	}

	/**
	 * Pobierz liste
	 */
	public JList getList()
	{
		return list;
	}	
}
