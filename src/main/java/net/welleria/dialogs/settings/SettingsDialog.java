package net.welleria.dialogs.settings;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import net.welleria.core.Lng;
import net.welleria.dialogs.AppDialog;
import net.welleria.dialogs.layouts.EqualsLayout;
import net.welleria.utilities.LogUtils;
import net.welleria.utilities.Swinger;

/**
 * Modal dialog with the user's settings, one tab per page. OK applies the changed options, Cancel
 * (Esc, the window's X) drops them. The constructor returns when the dialog has closed.
 */
public final class SettingsDialog extends AppDialog
{
	private static final Logger logger = Logger.getLogger(SettingsDialog.class.getName());

	/* One manager for the options of all pages */
	private final OptionsGroupManager manager = new OptionsGroupManager();
	private final JButton btnOk = Swinger.getButton("settings.btn.ok");
	private final JButton btnCancel = Swinger.getButton("settings.btn.cancel");

	public SettingsDialog(final JFrame frame)
	{
		super(frame, true);
		// The action may run on the game's task thread; the dialog is built and shown on the
		// event thread, and this thread waits until it has closed.
		final Runnable show = new Runnable()
		{
			public void run()
			{
				init();
				Swinger.centerDialog(frame, SettingsDialog.this);
				setVisible(true);
			}
		};
		if (SwingUtilities.isEventDispatchThread())
		{
			show.run();
		}
		else
		{
			try
			{
				SwingUtilities.invokeAndWait(show);
			}
			catch (Exception e)
			{
				LogUtils.processException(logger, e);
			}
		}
	}

	OptionsGroupManager getManager()
	{
		return manager;
	}

	@Override
	protected AbstractButton getOkButton()
	{
		return btnOk;
	}

	@Override
	protected AbstractButton getCancelButton()
	{
		return btnCancel;
	}

	private void init()
	{
		setTitle(Lng.getLabel("settings.title"));
		final JTabbedPane tabs = new JTabbedPane();
		addPage(tabs, new MiscSettingsPanel(this, "settings.page.misc"));
		addPage(tabs, new ExportSettingsPanel(this, "settings.page.export"));

		final JPanel pnlButtons = new JPanel(new EqualsLayout(5));
		pnlButtons.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 6));
		pnlButtons.setPreferredSize(new Dimension(239, 32));
		btnOk.setMinimumSize(new Dimension(75, 25));
		btnCancel.setMinimumSize(new Dimension(75, 25));
		pnlButtons.add(btnOk);
		pnlButtons.add(btnCancel);
		btnOk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				manager.applyChanges();
				setResult(RESULT_OK);
				doClose();
			}
		});
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				manager.resetChanges();
				doClose();
			}
		});

		final JPanel pnlTabs = new JPanel(new BorderLayout());
		pnlTabs.setBorder(BorderFactory.createEmptyBorder(6, 6, 0, 6));
		pnlTabs.add(tabs, BorderLayout.CENTER);
		final Container container = getContentPane();
		container.setLayout(new BorderLayout());
		container.add(pnlTabs, BorderLayout.CENTER);
		container.add(pnlButtons, BorderLayout.SOUTH);
		pack();
	}

	private void addPage(JTabbedPane tabs, SettingsPanel page)
	{
		page.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		tabs.addTab(page.getTitle(), page);
	}
}
