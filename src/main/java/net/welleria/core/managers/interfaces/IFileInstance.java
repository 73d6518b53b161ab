/*
 * An open file: its text component, its replaceable backing file, its name and whether it is
 * modified.
 */
package net.welleria.core.managers.interfaces;

import java.io.File;

import javax.swing.text.JTextComponent;

public interface IFileInstance {

    public JTextComponent getTextComponent();

    public File getFile();

    public void setFile(File file);

    public boolean isModified();

    public String getName();
}
