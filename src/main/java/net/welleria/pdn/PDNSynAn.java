/*
 * Parses PDN input as a recursive descent over the symbols produced by PDNLexAn, keeping one
 * symbol of lookahead in symbol and collecting each parsed PDNGame into pdnGames. Each grammar
 * method switches on the lookahead, then consumes the symbols it expects or throws a
 * SyntException. After its header sections and moves are parsed, a game must have event and result
 * sections, and its closing result token must match the declared result. A caller runs init, then
 * parse, then getPdnGames; a successful parse clears the initialized flag, so each new input needs
 * its own init.
 */
package net.welleria.pdn;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.LinkedList;
import java.util.List;

import net.welleria.core.AppPrefs;
import net.welleria.pdn.exceptions.AnalyseException;
import net.welleria.pdn.exceptions.InvalidStructureFormatException;
import net.welleria.pdn.exceptions.LexException;
import net.welleria.pdn.exceptions.SyntException;
import net.welleria.utilities.Utils;

/**
 * Syntakticky analyzátor formátu PDN.
 */
public final class PDNSynAn
{
	/**
	 * Current lookahead symbol. Grammar methods inspect it without consuming it, and advance only
	 * when it is one they accept.
	 */
	private LexSymbol symbol;
	
	// lexikalni analyzator
	private final PDNLexAn lexan;
	
	// zda je syntakticky analyzator inicializovan
	private boolean initialized = false;
        /**
         * Filled by game() as each game completes. init replaces it with a new list, so any list
         * obtained earlier keeps its old contents.
         */
        private List<PDNGame> pdnGames;
	
	/**
	 * Konstruktor syntaktickoho analyzatoru.
	 */
	public PDNSynAn()
	{
		lexan = new PDNLexAn();
	}
	
        /**
         * Reads the first symbol here, so every grammar method can switch on symbol without
         * reading first.
         */
        public final void init(String input) throws LexException
        {
            lexan.init(input);
            // nacteni 1. symbolu
            readSymbol();
            pdnGames = new ArrayList<>();
            initialized = true;
        }
        
	/**
	 * Provede syntaktickou analyzu vstupu predaneho v init.
	 *
	 * @throws SyntException 
         * @throws net.welleria.pdn.exceptions.LexException
	 */
	public final void parse() throws LexException, SyntException, InvalidStructureFormatException
	{
            if (!initialized)
                throw new IllegalStateException("Syntakticky analyzator nebyl inicializovan.");

            pdnDocument();
            // pdnDocument simply returns on any symbol other than a bracket, so leftover input
            // after the last game is rejected here instead.
            if (getSymbol() != LexSymbol.EOI)
                sAError(LexSymbol.EOI); // chyba syntaxe, za poslední partií neni konec vstupu
            // Reached only on success; if parsing throws, initialized stays true.
            initialized = false; // syntakticky analyzator je znovu neinicializovan
	}
	
	private void readSymbol() throws LexException
	{
		symbol = lexan.readSymbol();	
	}
	
	private void sAError() throws SyntException
	{
		throw new SyntException("Line :" + lexan.getLineIndex() + " Unexpected symbol: " + symbol + "\n", lexan.getLineIndex());
	}
	
	private void sAError(LexSymbol expected) throws SyntException
	{
		throw new SyntException("Line :" + lexan.getLineIndex() + " Expected symbol: " + expected + " , found symbol: " + symbol + "\n", lexan.getLineIndex());
	}
	
	private void compare(LexSymbol expected) throws LexException, SyntException
	{
		if (symbol == expected)
			symbol = lexan.readSymbol(); // symbol byl nalezen, ten co byl ocekavan
		else
			sAError(expected); // spatny vstup
	}
	
	private void pdnDocument() throws LexException, SyntException, InvalidStructureFormatException
	{
		// Recurses once per game, so call depth grows with the number of games in the input.
		switch (symbol)
		{
		case LEFT_BRACKET: game(); pdnDocument(); break;
		case EOI: break;
		default: break;
		}
	}
	
	private void game() throws LexException, SyntException, InvalidStructureFormatException
	{
		switch (symbol)
		{
		case LEFT_BRACKET:
                    PDNGame game = new PDNGame();
                    sections(game);
                    // The checks run only after all header sections have been read, so a section's
                    // position among the headers does not matter.
                    if (game.getEventSection() == null)
                        throw new InvalidStructureFormatException("Event section does not exist.",
                                lexan.getLineIndex());
                    if (game.getResultSection() == null)
                        throw new InvalidStructureFormatException("Result section does not exist.",
                                lexan.getLineIndex());
                    moves(game);
                    GameStatus gameStatus = end();
                    // For example, a result section declaring WHITE_WINS followed by a closing
                    // DRAW token throws here, even though the syntax is valid.
                    if (game.getResultSection().getResult() != gameStatus)
                        throw new InvalidStructureFormatException("Game result differs from its declaration.",
                                lexan.getLineIndex());
                    pdnGames.add(game);
                    break;
		default: sAError();
		}
	}
	
	private String compareIdent() throws LexException, SyntException
	{
		if (symbol == LexSymbol.IDENT)
		{
			String ident = lexan.getIdent();
			symbol = lexan.readSymbol();
			return ident;
		}
		// sAError always throws, so the empty return only satisfies the compiler.
		sAError(LexSymbol.IDENT);
		return "";
	}
	
	private String compareValue() throws LexException, SyntException
	{
		if (symbol == LexSymbol.VALUE)
		{
			String value = lexan.getSectionValue();
			symbol = lexan.readSymbol();
			return value;
		}
		sAError(LexSymbol.VALUE);
		return "";
	}
	
	private void sections(final PDNGame game) throws LexException, SyntException
	{
		switch (symbol)
		{
		case LEFT_BRACKET:
			// Skips the opening bracket; a section must then be exactly an identifier, a value and
			// a closing bracket.
			readSymbol();
			String name = compareIdent();
			String value = compareValue();
			compare(LexSymbol.RIGHT_BRACKET);
			game.addSection(name, value);
			// Comments after a header are consumed; passing null discards them.
			comment(null);
			nextsection(game);
			break;
		default: sAError();
		}
	}
	
	private void nextsection(final PDNGame game) throws LexException, SyntException
	{
		switch (symbol)
		{
		case LEFT_BRACKET: sections(game); break;
		// These symbols end the header block without being consumed, so moves() and end() see them
		// next.
		case WHITE_WINS: case BLACK_WINS: case DRAW: case UNDECIDED: case MOVE_NUMBER: break;
		default: sAError();
		}
	}
	
	private void moves(PDNGame game) throws LexException, SyntException
	{
		switch (symbol)
		{
		case MOVE_NUMBER: move(game); moves(game); break;
		case WHITE_WINS: case BLACK_WINS: case DRAW: case UNDECIDED: break; // nasledovalo by ukonceni partie
		default: sAError();
		}
	}
	
	private void move(PDNGame game) throws LexException, SyntException
	{
		switch (symbol)
		{
		// A move number is followed by a white part and an optional black part.
		case MOVE_NUMBER: readSymbol(); whitemove(game); blackmove(game); break;
		default: sAError();
		}
	}
	
	private void whitemove(PDNGame game) throws LexException, SyntException
	{
		switch (symbol)
		{
		// Dots after the number stand for a missing white move. This is allowed only before any
		// other move: a placeholder PDNMove(true) is added so that black moves first. Only the
		// first comment on it is kept.
		case DOTS: 
                    readSymbol(); 
                    PDNMove move = new PDNMove(true);
                    if (!game.getMoveList().isEmpty())
                        sAError(LexSymbol.DOTS);
                    game.addMove(move);
                    // pokud je komentar u tahu 0, prida se soucasne ihed do seznamu tahu
                    LinkedList<String> whiteComment = new LinkedList<>();
                    comment(whiteComment);
                    if (!whiteComment.isEmpty())
                        move.setComment(whiteComment.get(0));
                    break; // cerna zacina prvni tah             
		case COORDS: case POSITION:
                    PDNMove whiteMove = new PDNMove(false);
                    position(whiteMove);
                    movepart(whiteMove);
                    game.addMove(whiteMove);
                    break;
		default: sAError();
		}
	}
	
	private void blackmove(PDNGame game) throws LexException, SyntException
	{
		switch (symbol)
		{
		// A result or the next move number leaves this numbered move with only its white part.
		case DRAW: case BLACK_WINS: case WHITE_WINS: case UNDECIDED: case MOVE_NUMBER: break; // konec tahu
		case COORDS: case POSITION:
                        PDNMove blackMove = new PDNMove(false);
			position(blackMove);
			movepart(blackMove);
			game.addMove(blackMove);
			break;
		default: sAError();
		}
	}
	
	private void movepart(PDNMove move) throws LexException, SyntException
	{
		switch (symbol)
		{
		// Simple move: source, dash, target, then optional comments, of which only the first is
		// stored on the move.
		case DASH: readSymbol(); position(move);
                        // komentar k tahu
                        LinkedList<String> commentableStep = new LinkedList<>();
                        comment(commentableStep);
                        if (!commentableStep.isEmpty())
                            move.setComment(commentableStep.get(0));
                        
                        break;
		// Capture: the source, the first landing and any further landings are added in order, so
		// "a x b x c" yields three positions and a jump flag.
		case JUMP: 
                    readSymbol(); 
                    position(move); 
                    move.setJump(true);
                    jumps(move); 
                    // komentar k tahu
                    LinkedList<String> comment = new LinkedList<>();
                    comment(comment);
                    if (!comment.isEmpty())
                        move.setComment(comment.get(0));
                    break;
		default: sAError();
		}
	}
	
	private void jumps(PDNMove move) throws LexException, SyntException
	{
		switch (symbol)
		{
		case JUMP: readSymbol(); position(move); jumps(move); break;
		// Stops on any symbol that can follow a capture. COMMENT is accepted here so that
		// movepart's comment() consumes it.
		case BLACK_WINS: case WHITE_WINS: case MOVE_NUMBER: case COORDS: case POSITION: case DRAW: case UNDECIDED: case COMMENT: break; // nasledovalo by ukonceni partie, cislo dalsiho tahu nebo pozice nebo komentar
		default: sAError();
		}
	}
	
	private void position(PDNMove move) throws LexException, SyntException
	{
		switch (symbol)
		{
		// The value is taken from the lexer before readSymbol advances past the symbol.
		case COORDS: move.addPosition(lexan.getCoords()); readSymbol(); break;
		case POSITION: move.addPosition(lexan.getPositionNumber()); readSymbol(); break;
		default: sAError();
		}
	}
	
	private void comment(List<String> commentStorage) throws LexException, SyntException
	{
		switch (symbol)
		{
		case COMMENT:
                    // Keeps only the first comment in a run of consecutive comments; the rest are
                    // read and dropped. With null storage, all of them are dropped.
                    if (commentStorage != null && commentStorage.isEmpty()) // pokud je komentar, vrati se pouze ten prvni
                        commentStorage.add(lexan.getComment());    
                    readSymbol(); 
                    comment(commentStorage); 
                    break;
		case BLACK_WINS: 
                // These symbols end a comment run and are left for the caller to consume.
                case WHITE_WINS: case DRAW: case UNDECIDED: case MOVE_NUMBER: case COORDS: case POSITION: // konec partie, cislo dalsiho tahu, data tahu
                case LEFT_BRACKET: // dalsi sekce
                    break; 
		default: sAError();
		}
	}
	
	private GameStatus end() throws LexException, SyntException
	{
		switch (symbol)
		{
		case WHITE_WINS: readSymbol(); return GameStatus.WHITE_WINS;
		case BLACK_WINS: readSymbol(); return GameStatus.BLACK_WINS;
		case DRAW: readSymbol(); return GameStatus.DRAW;
		case UNDECIDED: readSymbol(); return GameStatus.UNDECIDED;
		default: sAError();
		}
            // Unreachable, because sAError always throws.
            return null; // should never happen
	}
	
        /**
         * Standalone run on a fixed file, decoded with the pdnCharset preference or else the
         * platform default charset. Errors are only printed, and "konec" is printed either way.
         */
        public static void main(final String[] args)
        {
            File pdnFile = new File("e:\\My Programs\\JWelleRia\\test2.pdn");
            final String ENCODING = AppPrefs.getProperty("pdnCharset", Charset.defaultCharset().name());
            try
            {
                PDNSynAn analyzer = new PDNSynAn();
                analyzer.init(Utils.loadFile(pdnFile, ENCODING));
                analyzer.parse();
            }
            catch (AnalyseException ex)
            {
                ex.printStackTrace();
            }
            catch (IllegalFormatException ex)
            {
                ex.printStackTrace();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            System.out.println("konec");
        }

    private LexSymbol getSymbol()
    {
        return symbol;
    }

    /**
     * Returns the parser's own list, not a copy; it is null until init has been called.
     */
    public final List<PDNGame> getPdnGames()
    {
        return pdnGames;
    }

}
