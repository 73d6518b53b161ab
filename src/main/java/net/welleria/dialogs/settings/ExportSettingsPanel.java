/*
 * Builds the export settings page from six text-field options for white and black pieces, kings
 * and bars, all in one shared group and reporting to the panel's manager. The fields get labels, a
 * monospaced font and a common width. They are then placed in a grid of two label/field pairs, and
 * a button asks all six options to reset to their defaults.
 */
package net.welleria.dialogs.settings;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;

import net.welleria.core.swing.CustomLayoutConstraints;
import net.welleria.utilities.Swinger;

final class ExportSettingsPanel extends SettingsPanel 
{
	public ExportSettingsPanel(SettingsDialog dialog, String textId)
	{
		super(dialog, textId);		
	}
	
	@Override
	protected final void init() 
	{				
		DefaultOptionsGroup group = new DefaultOptionsGroup();
		// Each option is held in a final local so that the reset button's anonymous action can
		// reach it.
		final JTextFieldOption txtWhiteBar = new JTextFieldOption(manager, null, "exWhiteBar", "  ", group);
		final JTextFieldOption txtBlackBar = new JTextFieldOption(manager, null, "exBlackBar", "..", group);
		final JTextFieldOption txtWhiteKing = new JTextFieldOption(manager, null, "exWhiteKing", "wk", group);
		final JTextFieldOption txtBlackKing = new JTextFieldOption(manager, null, "exBlackKing", "bk", group);
		final JTextFieldOption txtWhitePiece = new JTextFieldOption(manager, null, "exWhitePiece", "ww", group);
		final JTextFieldOption txtBlackPiece = new JTextFieldOption(manager, null, "exBlackPiece", "bb", group);		
		JLabel lblWhiteBar = Swinger.getLabel("settings.whitebar");
		JLabel lblBlackBar = Swinger.getLabel("settings.blackbar");
		JLabel lblWhiteKing = Swinger.getLabel("settings.whiteKing");
		JLabel lblBlackKing = Swinger.getLabel("settings.blackKing");
		JLabel lblWhitePiece = Swinger.getLabel("settings.whitePiece");
		JLabel lblBlackPiece = Swinger.getLabel("settings.blackPiece");	
		// setLabelFor pairs each label with its field, so a label mnemonic moves focus to the
		// field and accessibility tools read the two together.
		lblWhiteBar.setLabelFor(txtWhiteBar.getComponent());
		lblBlackBar.setLabelFor(txtBlackBar.getComponent());
		lblWhiteKing.setLabelFor(txtWhiteKing.getComponent());
		lblBlackKing.setLabelFor(txtBlackKing.getComponent());
		lblWhitePiece.setLabelFor(txtWhitePiece.getComponent());
		lblBlackPiece.setLabelFor(txtBlackPiece.getComponent());
		// A fixed-width font gives every character the same width, so two-character defaults such
		// as ".." and "wk" take equal space.
		Font font = new Font("Monospaced", Font.PLAIN, 12);
		// The height comes from the white bar field before any font is changed, and only the width
		// is forced to 45. The same Dimension object is passed to all six fields, so they share
		// one preferred size.
		final Dimension dim = txtWhiteBar.getComponent().getPreferredSize();
		dim.width = 45;
		txtWhiteBar.getComponent().setFont(font);
		txtBlackBar.getComponent().setFont(font);
		txtWhiteKing.getComponent().setFont(font);
		txtBlackKing.getComponent().setFont(font);
		txtWhitePiece.getComponent().setFont(font);
		txtBlackPiece.getComponent().setFont(font);		
		txtWhiteBar.getComponent().setPreferredSize(dim);
		txtBlackBar.getComponent().setPreferredSize(dim);
		txtWhiteKing.getComponent().setPreferredSize(dim);
		txtBlackKing.getComponent().setPreferredSize(dim);
		txtWhitePiece.getComponent().setPreferredSize(dim);
		txtBlackPiece.getComponent().setPreferredSize(dim);		
		
		// Calls setDefault on each of the six options in turn.
		JButton btnDefault = Swinger.getButton("settings.btn.default", new AbstractAction("")
		{
			public void actionPerformed(ActionEvent e)
			{
				txtWhiteBar.setDefault();
				txtBlackBar.setDefault();
				txtWhiteKing.setDefault();
				txtBlackKing.setDefault();
				txtWhitePiece.setDefault();
				txtBlackPiece.setDefault();
			}
		});
		// The grid has five columns and five rows. The first four of each take their components'
		// preferred size and the last one absorbs the leftover space, which keeps the content
		// packed at the top left.
		final TableLayout layout = new TableLayout(new double[] {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL },
				new double[] {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL });		
		layout.setVGap(4);
		layout.setHGap(4);		
		setLayout(layout);
		
		// Fields go in columns 1 and 3 and labels in columns 0 and 2. Rows 0, 1 and 2 hold pieces,
		// kings and bars, with white on the left pair and black on the right.
		add(txtWhitePiece.getComponent(), new CustomLayoutConstraints(1, 0));
		add(txtBlackPiece.getComponent(), new CustomLayoutConstraints(3, 0));
		add(txtWhiteKing.getComponent(), new CustomLayoutConstraints(1, 1));
		add(txtBlackKing.getComponent(), new CustomLayoutConstraints(3, 1));
		add(txtWhiteBar.getComponent(), new CustomLayoutConstraints(1, 2));
		add(txtBlackBar.getComponent(), new CustomLayoutConstraints(3, 2));
		
		add(lblWhitePiece, new CustomLayoutConstraints(0, 0));
		add(lblBlackPiece, new CustomLayoutConstraints(2, 0));		
		add(lblWhiteKing, new CustomLayoutConstraints(0, 1));
		add(lblBlackKing, new CustomLayoutConstraints(2, 1));
		add(lblWhiteBar, new CustomLayoutConstraints(0, 2));
		add(lblBlackBar, new CustomLayoutConstraints(2, 2));
		// The reset button sits in row 3 under the black fields, starting at column 3.
		add(btnDefault, new CustomLayoutConstraints(3, 3, 2, 1, 3, 1));
	}

}
