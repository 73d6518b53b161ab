/*
 * Recent-first list of strings for a combo box, kept under preference keys made of the mask plus
 * an index. The base model is given this same Stack, so its inserts show up in stack, and
 * selecting an item also records it.
 */
package net.welleria.core.swing;

import java.util.Collection;
import java.util.Iterator;
import java.util.Stack;

import javax.swing.DefaultComboBoxModel;

import net.welleria.core.AppPrefs;

public final class RecentsComboModel extends DefaultComboBoxModel {
	private final Stack<String> stack;
	private String propMask = null;
	private boolean autosave;

	/**
	 * Keys mask0, mask1, ... are read until the first missing one, each put in front, so A, B, C
	 * load as C, B, A; empty values are skipped without ending the scan.
	 */
	public RecentsComboModel(String propMask, boolean autoSave) {
		this(new Stack<String>());
		this.propMask = propMask;
		this.autosave = autoSave;
		String s;
		int i = 0;
		while (( s=AppPrefs.getProperty(propMask+i, null)) != null) {
			if (s.length()>0)
				stack.add(0, s);
			i++;
		}
	}

	private RecentsComboModel(Stack<String> stack) {
		super(stack);
		this.stack = stack;
		this.autosave=false;
	}
	
	public void setSelectedItem(Object anObject) {
		super.setSelectedItem(anObject);
		this.addElement(anObject);
	}


	/**
	 * Ignores null, "", "?" and items already listed; a new item goes first, and a sixth entry
	 * drops the oldest, leaving five.
	 */
	public final void addElement(Object anObject) {
		if (anObject==null) return;
		if (!(anObject.equals(""))&&(!(anObject.equals("?")))) {
			if ((getIndexOf(anObject))<0) {
				super.insertElementAt(anObject,0);
				if (stack.size()>5) {
					remove(stack.size()-1);
				}
				if (autosave)
					store();
			}
		}
	}
	
	private void remove(int i) {
		setSelectedItem(getElementAt(0));
		stack.removeElementAt(i);
		this.fireIntervalRemoved(this, i, i);
	}

	public final Collection<String> getList() {
		return stack;
	}

	
	public void removeAllProperties() {
		int i=0;
		while (AppPrefs.getProperty(propMask+i, null) != null) {
			AppPrefs.removeProperty(propMask+i);
			i++;
		}
	}
	
	public void store() {		
		// Index 0 goes to the highest key, so C, B, A saves back as mask2, mask1, mask0, the order
		// the constructor reads.
		int i=stack.size()-1;
		for (String s : stack) {
			AppPrefs.storeProperty(propMask+(i), s);
			i--;
		}		
	}
}
