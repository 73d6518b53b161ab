/*
 * Drives the editor tool as a user would, with key presses, clicks on its buttons and menu items,
 * and clicks on board squares, then checks the board manager after each step. openEditor and
 * closeEditor press the same editor-mode key and wait until the tool is there or gone. Each test
 * opens the editor before using its actions and closes it at the end, so play can go on from the
 * edited position. The program is started once for the class, so both tests share one game and its
 * board.
 */
package net.welleria.core.boardtools.editor;

import static net.welleria.AppTestSupport.*;
import static net.welleria.core.boardtools.TestUser.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.event.MouseEvent;

import org.junit.BeforeClass;
import org.junit.Test;

import net.welleria.core.actions.EditorModeAction;
import net.welleria.core.actions.SelectableCoreAction;
import net.welleria.core.managers.BoardManager;
import net.welleria.gamestyle.Piece;
import net.welleria.gamestyle.Side;
import net.welleria.gamestyle.interfaces.Board;

/**
 * Tools > Editor (F4): choosing pieces and the side to move, placing and removing pieces, empty
 * board, starting position, restore, and play going on from the edited position.
 */
public class EditorTest {

	@BeforeClass
	public static void startProgram() throws Exception {
		start();
	}

	private static BoardManager board() {
		return game().getManager().getBoardManager();
	}

	private static Container openEditor() throws Exception {
		pressKey(key(EditorModeAction.getInstance()));
		// Waiting for an enabled editor action as well as for the tool means the editor's controls
		// can take clicks before the test uses them.
		waitFor("the editor", () -> tool(Editor.CODE) != null && EmptyPositionAction.getInstance().isEnabled());
		assertTrue(menuItem(EditorModeAction.getInstance()).isSelected());
		return tool(Editor.CODE).getComponent();
	}

	private static void closeEditor() throws Exception {
		pressKey(key(EditorModeAction.getInstance()));
		// Both conditions are needed: the tool must be gone and the game must have left editor
		// mode before play from the edited position can be checked.
		waitFor("play to go on", () -> tool(Editor.CODE) == null && !game().isEditorMode());
	}

	private static void assertChosen(final Container editor, final SelectableCoreAction chosen,
			final SelectableCoreAction... group) throws Exception {
		for (SelectableCoreAction action : group) {
			// Every action in the group is checked in both places, and only the chosen one may be
			// selected; with pieces[3] chosen, the other three must show unselected as menu items
			// and as editor buttons.
			assertEquals(action.getValue("Name") + " in the menu", action == chosen, menuItem(action).isSelected());
			assertEquals(action.getValue("Name") + " in the editor", action == chosen, button(editor, action).isSelected());
		}
	}

	@Test
	public void pieceAndSideChoicesAreTheSameInTheEditorAndInTheMenu() throws Exception {
		final Container editor = openEditor();
		final SelectableCoreAction[] pieces = { BtnSelectWPAction.getInstance(), BtnSelectBPAction.getInstance(),
				BtnSelectWKAction.getInstance(), BtnSelectBKAction.getInstance() };
		// Editor buttons and menu items take turns, so a choice made in either place is checked to
		// show up in the other.
		click(button(editor, pieces[3]));
		assertChosen(editor, pieces[3], pieces);
		click(button(editor, pieces[0]));
		assertChosen(editor, pieces[0], pieces);
		click(menuItem(pieces[2]));
		assertChosen(editor, pieces[2], pieces);
		click(menuItem(pieces[1]));
		assertChosen(editor, pieces[1], pieces);

		final SelectableCoreAction[] sides = { WhitesToMoveAction.getInstance(), BlacksToMoveAction.getInstance() };
		// White to move is expected as soon as the editor opens, before any side has been clicked.
		assertChosen(editor, sides[0], sides);
		click(button(editor, sides[1]));
		assertTrue(board().isSideToMove(Side.BLACKS));
		assertChosen(editor, sides[1], sides);
		click(menuItem(sides[0]));
		assertTrue(board().isSideToMove(Side.WHITES));
		assertChosen(editor, sides[0], sides);
		closeEditor();
	}

	@Test
	public void editedPositionIsPlayedOn() throws Exception {
		waitFor("the human's move", () -> board().isSideToMove(Side.WHITES) && drawBoard().isRequestMove());
		// A first move against the computer makes the opened position differ from the start, so
		// Restore can be told apart from Starting position below.
		clickSquares(32, 28);
		waitFor("the computer's reply", () -> board().get(28) == Piece.WHITE_PIECE
				&& board().isSideToMove(Side.WHITES) && drawBoard().isRequestMove());
		final Container editor = openEditor();
		// The copy keeps the position as the editor opened it, to compare with after Restore
		// whatever the edits below do.
		final Board opened = board().getBoard().doCopy();
		// The right button removes the man on 31; the left button, with the white king chosen,
		// places a king on 25.
		clickSquare(31, MouseEvent.BUTTON3);
		assertEquals(Piece.NOTHING, board().get(31));
		click(button(editor, BtnSelectWKAction.getInstance()));
		clickSquare(25, MouseEvent.BUTTON1);
		assertEquals(Piece.WHITE_KING, board().get(25));

		click(button(editor, EmptyPositionAction.getInstance()));
		// Both counts are zero once the board is emptied.
		assertArrayEquals(new int[] { 0, 0 }, board().getCounts());
		click(menuItem(StartingPositionAction.getInstance()));
		// The expected start comes fresh from the current game style, not from a stored board.
		assertEquals(game().getManager().getCurrentGameStyle().newStartBoard(), board().getBoard());
		click(button(editor, RestoreBoardAction.getInstance()));
		assertEquals(opened, board().getBoard());

		// Black, played by the computer, must take 23x32 and leaves white a man to move.
		click(menuItem(EmptyPositionAction.getInstance()));
		click(menuItem(BtnSelectWPAction.getInstance()));
		// With the white man chosen, each clicked square gets one, here 28 and 45.
		clickSquares(28, 45);
		click(button(editor, BtnSelectBPAction.getInstance()));
		clickSquare(23, MouseEvent.BUTTON1);
		click(button(editor, BlacksToMoveAction.getInstance()));
		closeEditor();
		// A black man on 32 together with a count of 1 shows that the forced capture was played by
		// the computer after the editor closed.
		waitFor("black's capture", () -> board().get(32) == Piece.BLACK_PIECE && board().getCounts()[0] == 1);
		waitFor("white's move", () -> board().isSideToMove(Side.WHITES) && drawBoard().isRequestMove());
	}
}
