package net.welleria.core.boardtools.board;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.VolatileImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.welleria.core.AppPrefs;
import net.welleria.core.Lng;
import net.welleria.core.MainApp;
import net.welleria.core.boardtools.BoardTool;
import net.welleria.core.managers.BoardManager;
import net.welleria.core.managers.ManagerDirector;
import net.welleria.core.managers.interfaces.BoardListener;
import net.welleria.core.managers.interfaces.MoveListener;
import net.welleria.gamestyle.Piece;
import net.welleria.gamestyle.Side;
import net.welleria.gamestyle.interfaces.Board;
import net.welleria.gamestyle.interfaces.Move;
import net.welleria.gui.LookAndFeels;
import net.welleria.gui.SelSquareType;
import net.welleria.gui.Skin;
import net.welleria.utilities.Swinger;

/**
 * Kontrolka tabliczki, na której znajduje się plansza.
 */
public final class DrawBoard extends JComponent
    implements BoardTool, BoardListener, ChangeListener {
    
    public static final String CODE = DrawBoard.class.getSimpleName();
    
    /**
     * Kolejne zamierzane pozycje w ruchu bicia.
     */
    private final List<Integer> move = new ArrayList<Integer>();
    /**
     * Możliwe kolejne pozycje pośrednie ruchu.
     */
    private final Set<Integer> nextJumps = new HashSet<Integer>();
    /**
     * Możliwe pozycje końcowe ruchu.
     */
    private final Set<Integer> nextEnd = new HashSet<Integer>();
    
    /**
     * Interfejs pakietów graficznych.
     */
    private Skin skin;
    
    /**
     * Szerokość pola na planszy.
     */
    private int sqWidth = 0;
    /**
     * Czy pokazywać planszę z tyłu.
     */
    private boolean showReversed = false;
    /**
     * Czy pokazywać pozycję na planszy.
     */
    private boolean showNumbers = true;
    /**
     * Czy pokazywać podpowiedzi dotyczące ruchu na planszy.
     */
    private boolean showHints = true;
    
    /**
     * Mapa zaznaczonych pól.
     */
    private final Map<Integer, SelSquareType> selectedSquares = new HashMap<Integer, SelSquareType>();
    
    /**
     * Szerokość planszy.
     */
    private int boardWidth = 0;
    /**
     * Największa pozycja na planszy.
     */
    private int boardMaxLength = 0;
    /**
     * Ramka do zmiany położenia planszy.
     */
    private JInternalFrame frame;
    /**
     * Menadżer planszy.
     */
    private final BoardManager boardManager;
    /**
     * Obszar zawartości planszy.
     */
    private Rectangle contentRect;
    /** Metryka czcionki numerów pól. */
    private FontMetrics fm = getFontMetrics(new Font("Dialog", Font.BOLD, 13));
    /** Bufor planszy. */
    private VolatileImage buffer = null;
    
    private final Vector<MoveListener> moveListeners = new Vector<MoveListener>(2);
    /**
     * Czy obsługiwać akcje dla planszy (wykonywanie ruchów).
     */
    private boolean requestMove = false;
    /**
     * Flaga odpowiedzialna za utratę buforu planszy.
     */
    private boolean contentsLost = false;
    
    /**
     * Poziom powiększenia planszy.
     */
    private double zoom = 1.0;
    
    /** Obszar nieużywany na planszę. */
    private Insets insets;

    /** Czy bufor ma zostać utworzony od nowa. */
    private boolean rebuildBuffer;
    private Cursor stopCursor;
    private Cursor stopWhiteCursor;
    private Cursor stopBlackCursor;
    
    /** Powiększony rozmiar pola planszy. */
    private int zoomSqWidth;
    
    private Piece editorPiece = Piece.WHITE_PIECE;
    private boolean editorMode = false;
    
    /**
     * Konstruktor.
     * @param bm	Menadżer planszy.
     */
    public DrawBoard(final BoardManager bm) {
        super();
        boardManager = bm;
        
        // chyba nie formalne, ale wygodne
        firstInit(bm);
        // Must run after firstInit, because setZoomWithSkin multiplies by boardWidth, which
        // firstInit reads from the manager.
        initSkin(LookAndFeels.getInstance().getActiveSkin());
        // ustawienia bazowe planszy
        showReversed = AppPrefs.getProperty("board.reversedView", false);
        // The stored preference defaults to false, which overrides the field's initial true.
        showNumbers = AppPrefs.getProperty("board.numbers", false);
        
        // One handler serves both press/release and drag events, so the windowDragging flag is
        // shared between them.
        final MouseHandler handler = new MouseHandler();
        addMouseListener(handler);
        addMouseMotionListener(handler);
        LookAndFeels.getInstance().addChangeListener(this);
    }
    
    /**
     * Pierwsza inicjalizacja planszy.
     * @param bm
     */
    private void firstInit(final BoardManager bm) {
        
        Swinger.getCachedAudioClip("select.wav");
        
        // kursory
        final Toolkit t = Toolkit.getDefaultToolkit();
        // Hotspot at 0,0 for all three stop cursors.
        stopCursor = t.createCustomCursor(
            Swinger.getIconImage("cursor_stop.gif"), new Point(0, 0), "stop");
        stopWhiteCursor = t.createCustomCursor(
            Swinger.getIconImage("stop_white.gif"), new Point(0, 0), "stop_white");
        stopBlackCursor = t.createCustomCursor(
            Swinger.getIconImage("stop_black.gif"), new Point(0, 0), "stop_black");
        
        boardWidth = bm.getBoardWidth();
        boardMaxLength = bm.getMaxBoardLength();
        
        // dorobienie ramki
        setBorder(new DrawBorder());
    }
    
    /** 
     * Ustawienie pakietu skórek.
     * @param s	pakiet skórek
     */
    private void initSkin(final Skin s) {
        // sqWidth is the unzoomed square size, taken from the black bar image; setZoomWithSkin
        // scales it, so it must be set first.
        sqWidth = s.getBlackBar().getWidth(null);
        
        final int zoomPercent = AppPrefs.getProperty("board.zoomView", 100);
        setZoomWithSkin(s, zoomPercent);
        skin = s;
    }
    
    /**
     * Recomputes insets, square size, board rectangle and preferred size for a zoom given in
     * percent. For example, 150 with sqWidth 40 gives zoomSqWidth 60, and on an 8-wide board
     * contentRect is 480x480 offset by the insets.
     */
    private void setZoomWithSkin(final Skin s, final int zoomPercent) {
        // ustawia ramkę
        zoom = zoomPercent / 100.0;
        // Each frame edge is scaled and truncated to int separately, so insets can differ by a
        // pixel from an exact scale.
        insets = new Insets(
            (int) (s.getFrameTop().getHeight(null) * zoom),
            (int) (s.getFrameLeft().getWidth(null) * zoom),
            (int) (s.getFrameBottom().getHeight(null) * zoom),
            (int) (s.getFrameRight().getWidth(null) * zoom)
        );
        zoomSqWidth = (int) (sqWidth * zoom);
        final int boardWidthPixel = zoomSqWidth * boardWidth;
        final int w = insets.left + insets.right + boardWidthPixel;
        final int h = insets.top + insets.bottom + boardWidthPixel;
        
        contentRect = new Rectangle(insets.left, insets.top, boardWidthPixel, boardWidthPixel);
        final Dimension dim = new Dimension(w, h);
        
        setPreferredSize(dim);
        s.setSqWidth(zoomSqWidth);
        
        // frame is still null while the constructor runs, so only the preferred size is set; later
        // calls resize the frame and force a new buffer of the new size.
        if (frame != null) {
            rebuildBuffer = true;
            frame.setSize(dim);
        }
    }
    
    /**
     * @see BoardTool#getComponent()
     */
    public JComponent getComponent() {
        return this;
    }
    
    /**
     * @see BoardListener#boardContentChanged(List)
     */
    public void boardContentChanged(final List<Integer> fields) {
        setSelected();
    }
    
    /**
     * @see BoardListener#boardChanged()
     */
    public void boardChanged() {
    }
    
    /**
     * Zmienia zaznaczenie lub odznaczenie pola.
     */
    private void setSelected() {
        repaintContent();
    }
    
    /**
     * Odznacza wszystkie pola.
     */
    private void deselectSquares() {
        nextJumps.clear();
        nextEnd.clear();
        
        selectedSquares.clear();
        setSelected();
    }
    
    /**
     * Zwraca napis dotyczący planszy.
     * @return	napis
     */
    public String getTitle() {
        return "";
    }
    
    /**
     * Ustawia flagę widoczności numerów pół.
     * @param aShowNumbers	czy pokazywać numery pól
     */
    public void setBoardNumbers(final boolean aShowNumbers) {
        showNumbers = aShowNumbers;
        repaintContent();
    }
    
    /**
     * Powoduje pokazanie planszy z odwrotnej strony.
     * @param state	nowy stan
     */
    public void setReversedView(final boolean state) {
        showReversed = state;
        repaintContent();
    }
    
    /**
     * Ustawia powiększenie planszy.
     * @param aZoomPercent		procent przybliżenia
     */
    public void setZoom(final int aZoomPercent) {
        setZoomWithSkin(skin, aZoomPercent);
    }
    
    public void setEditorPiece(final Piece p) {
        editorPiece = p;
    }
    
    //-------------------------------------------------------------------------
    // ChangeListener
    //-------------------------------------------------------------------------
    
    public void stateChanged(final ChangeEvent e) {
        // Assumes onToolInit has already supplied frame; otherwise frame.revalidate throws.
        final LookAndFeels laf = (LookAndFeels) e.getSource();
        initSkin(laf.getActiveSkin());
        repaintContent();
        frame.revalidate();
        frame.repaint();
    }
    
    //-------------------------------------------------------------------------
    
    /**
     * Klasa nasłuchuje akcji myszy na planszy.
     */
    final class MouseHandler extends MouseAdapter implements MouseMotionListener {

        private boolean windowDragging = false;
        private Point dragPoint;
        
        @Override
        public void mousePressed(final MouseEvent e) {
            // A press outside contentRect lands on the skin border and starts moving the frame
            // instead of selecting a square.
            if (!contentRect.contains(e.getPoint())) {
                // jest poza obszarem planszy
                // przenoszenie okienka
                dragPoint = SwingUtilities.convertPoint(frame, e.getPoint(), frame.getParent());
                windowDragging = true;
            }
        }
        
        public void mouseDragged(final MouseEvent e) {
            if (windowDragging) {
                final Point loc = frame.getLocation();
                final Container c = frame.getParent();
                
                // Points are kept in the parent's coordinates so the reference does not move
                // together with the frame being dragged.
                final Point ep = SwingUtilities.convertPoint(frame, e.getPoint(), c);
                loc.x += ep.x - dragPoint.x;
                loc.y += ep.y - dragPoint.y;
                
                // trzymaj w promieniu ekranu
                loc.x  = Math.max(0, Math.min(c.getWidth() - frame.getWidth(), loc.x));
                // If the frame is larger than its parent, the min term goes negative and max pins
                // the location to 0.
                loc.y  = Math.max(0, Math.min(c.getHeight() - frame.getHeight(), loc.y));
                
                frame.setLocation(loc);
                // Each drag step moves by the delta since the previous event, not since the press.
                dragPoint = ep;
            }
        }
        
        public void mouseMoved(final MouseEvent e) {}
        
        @Override
        public void mouseReleased(final MouseEvent e) {
            if (!windowDragging) {
                // działania na planszy
                if (contentRect.contains(e.getPoint())) {
                    // Shifts the event to board-local pixels so that dividing by zoomSqWidth gives
                    // column and row.
                    e.translatePoint(-contentRect.x, -contentRect.y);
                    // With zoomSqWidth 60, a point at (130, 70) maps to column 2, row 1, a
                    // playable square since the parities differ.
                    final int x = e.getX() / zoomSqWidth;
                    final int y = e.getY() / zoomSqWidth;
                    // tylko pola o różnej parzystości kolumny i wiersza są grywalne
                    if ((x & 1) != (y & 1)) {
                        int pos = boardManager.getPosition(y, x);
                        // The reversed view mirrors numbering: with boardMaxLength 32, square 1
                        // becomes 32 and 32 becomes 1. updateSquare applies the same mapping.
                        if (showReversed) {
                            // pokazywanie z tyłu
                            pos = boardMaxLength - pos + 1;
                        }
                        
                        if (SwingUtilities.isLeftMouseButton(e)) {
                            // zaznaczanie
                            mouseClickedLeft(pos);
                        } else if (SwingUtilities.isRightMouseButton(e)) {
                            mouseClickedRight(pos);
                        }
                    }
                }
            }
            // Reset on every release, so a drag never turns into a click.
            windowDragging = false;
        }
    }

    
    /**
     * Wymusza żądanie ruchu ze strony użytkownika.
     * @param aRequestMove	nowy stan
     */
    public void setRequestMove(final boolean aRequestMove) {
        // Callers must actually toggle the state. Leaving request mode clears selections and
        // hints, and the partial move is always dropped.
        assert aRequestMove != requestMove;
        if (requestMove && !aRequestMove) deselectSquares();
        move.clear();
        requestMove = aRequestMove;
    }
    
    /**
     * Metoda powoduje symulowanie kliknięcia w pole.
     * Wykorzystywane przy odtwarzaniu partii.
     * @param position	położenie symulowanego kliknięcia
     */
    public void selectPosition(final int position) {
        // Replaying the current start square again is skipped, because doActionLeft would treat it
        // as a deselect of a one-square move.
        if (requestMove && canMoveWithLeft(position) &&
            (move.isEmpty() || move.get(0) != position)) {
            doActionLeft(position);
        }
    }
    
    /**
     * Metoda ma za zadanie zmienić lub dodać pole do ruchu.
     * @param aPos  położenie w ruchu
     */
    private void mouseClickedLeft(final int aPos) {
        // Move building has priority; editor actions apply only when the click is not a legal move
        // step.
        if (requestMove && canMoveWithLeft(aPos)) {
            doActionLeft(aPos);
        } else if (editorMode) {
            final Piece p = boardManager.get(aPos);
            // Placing the same piece again is a no-op.
            if (p == editorPiece) {
                return;
            }
            // The per-side limit is checked only when a piece is added to a side; swapping one
            // piece for another of the same side keeps counts unchanged. count[0] is white,
            // count[1] is black.
            if (p == Piece.NOTHING || Side.getSide(p) != Side.getSide(editorPiece)) {
                final int[] count = boardManager.getCounts();
                final int maxPieces = ManagerDirector.getInstance().getGame().getManager().getCurrentGameStyle()
                    .maxPiecesForSide();
                if (Piece.isWhite(editorPiece)) {
                    if (count[0] == maxPieces) {
                        showError(Lng.loadAndFormatLabel("message.error.whiteMaximum", maxPieces));
                        return;
                    }
                } else {
                    if (count[1] == maxPieces) {
                        showError(Lng.loadAndFormatLabel("message.error.blackMaximum", maxPieces));
                        return;
                    }
                }
            }
            boardManager.setWithUpgrade(aPos, editorPiece);
        }
    }
    
    /**
     * Obsługuje wybranie pola w trakcie układania ruchu.
     * @param aPos
     */
    private void doActionLeft(final int aPos) {
        // A capture path of more than three squares may return to its start square. Clicking the
        // start then must extend or finish the move, not restart it.
        final boolean returnToStart = (move.size() > 3) && (move.get(0) == aPos);
        if (boardManager.isOurs(aPos) && !returnToStart) {
            // ruchy
            selectedSquares.clear();
            
            // Clicking the lone selected start square again deselects it; any other own piece
            // becomes the new start.
            if (move.size() == 1 && move.get(0) == aPos) {
                move.clear();
            } else {
                move.clear();
                selectedSquares.put(aPos, SelSquareType.START_MOVE);
                Swinger.playSound("select.wav");
                move.add(aPos);
            }
            
            // Hints must be recomputed before the repaint so the new suggestions are drawn.
            updateSuggestedMove();
            setSelected(); // muszą być wcześniej oznaczone
            // powiadomienie o zmianie
            moveSelectStart();
        }
        
        // This is checked after the own-piece branch, so a circular capture ending on its start
        // square still finishes here.
        if (nextEnd.contains(aPos)) {
            // koniec ruchu
            selectedSquares.put(aPos, SelSquareType.END_MOVE);
            move.add(aPos);
            
            nextJumps.clear();
            nextEnd.clear();
            // Cleared before notifying, so further clicks are ignored until setRequestMove(true)
            // is called.
            requestMove = false;
            setSelected(); // muszą być wcześniej oznaczone
            
            // kończenie ruchu
            moveFinish();
        } else if (!move.isEmpty() && (boardManager.isEmpty(aPos) || nextJumps.contains(aPos))) {
            // Clicking the last chosen square steps back one square; clicking a suggested jump
            // square extends the path. Other empty squares change nothing.
            boolean performSelect = false;
            // nie należy do nikogo
            final int last = move.size() - 1;
            // nie powinno rzucać wyjątku
            if (move.get(last) == aPos) {
                // cofanie do poprzedniej pozycji
                selectedSquares.remove(aPos);
                move.remove(last);
                
                performSelect = true;
            } else if (nextJumps.contains(aPos)) {
                // dopisanie ruchu
                selectedSquares.put(aPos, SelSquareType.MIDDLE_MOVE);
                move.add(aPos);
                
                performSelect = true;
            }
            
            if (performSelect) {
                updateSuggestedMove();
                setSelected(); // muszą być wcześniej oznaczone
                
                // wyzwolenie zdarzenia wybrania pola
                moveSelect();
            }
        }
    }
    
    /**
     * Powoduje prawy klik myszy.
     * @param aPos	kliknięta pozycja
     */
    private void mouseClickedRight(final int aPos) {
        // Right click only clears squares in editor mode.
        if (editorMode) {
            boardManager.set(aPos, Piece.NOTHING);
        }
    }
    
    /**
     * Rysowanie figur w buforze.
     * @param forceRepaint	czy wymusic repaint
     */
    private void renderOffscreen(final boolean forceRepaint) {
        // Repeats until the buffer survives a full render; contents can be lost at any moment, for
        // example on a display change.
        do {
            if (forceRepaint || (buffer == null) || (buffer.validate(getGraphicsConfiguration()) == VolatileImage.IMAGE_INCOMPATIBLE)) {
                // The buffer is square (width x width) because contentRect is always square.
                buffer = createVolatileImage(contentRect.width, contentRect.width);
            }
            
            // renderowanie bufora
            final Graphics2D g2 = buffer.createGraphics();
            paintBoard(g2);
            g2.dispose();
            // jeśli zawartość bufora zostanie utracona podczas
            // tej metody, pętla powtórzy całą metodę, bufor
            // zostanie ponownie zwalidowany i powstanie w
            // pełni zrenderowany bufor.
        } while ( buffer.contentsLost() );
    }

    /**
     * Metoda powoduja narysowanie lekko zmienionej tablicy. Tzn. odpowiednie
     * przekoloryzowanie pola itp.
     * @param g szkic rysunku
     */
    @Override
    public void paintComponent(final Graphics g) {
        // The loop repeats while the buffer was lost during copying or repaintContent requested a
        // redraw meanwhile.
        do {
            if ( (buffer == null) || rebuildBuffer) {
                // jeśli bufor nie istnieje, zostać utworzony
                renderOffscreen(true);
                rebuildBuffer = false;
            } else if ( buffer.contentsLost() || contentsLost ) {
                // jeśli zawartość bufora jest inna niż powinna, zostanie
                // zrenderowana ponownie
                renderOffscreen(false);
                // Cleared only after rendering, so a request made before the render is honoured by
                // it.
                contentsLost = false;
            } else {
                final int status = buffer.validate(getGraphicsConfiguration());
                if (status == VolatileImage.IMAGE_INCOMPATIBLE ) {
                    // jeżeli bufor nie jest kompatybilny, utworzyć nowy
                    renderOffscreen(true);
                } else if (status == VolatileImage.IMAGE_RESTORED) {
                    // jeżeli bufor został przywrócony, zrenderować ponownie
                    // w celu upewnienia się, że bufor zawiera pełną
                    // zawartość
                    renderOffscreen(false);
                }
            }
            
            // bufor gotów, skopiuj bufor na ekran
            g.drawImage(buffer, contentRect.x, contentRect.y, null);
        } while (buffer.contentsLost() || contentsLost);
    }

    /**
     * Rysuje planszę do bufora.
     * @param g	szkic
     */
    private void paintBoard(final Graphics g) {
        final Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        
        // The snapshot is taken after setting bicubic interpolation, so restoring it reverts only
        // antialiasing.
        final RenderingHints hints = g2.getRenderingHints();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        
        // Only playable squares get numbers, counted row by row from the top-left: on an 8-wide
        // board, row 0 has squares 1..4 at columns 1,3,5,7.
        int pos = 1;
        final Skin s = getSkin();
        for (int y = 0; y < boardWidth; ++y) {
            int shift = 0;
            for (int x = 0; x < boardWidth; ++x) {
                if ((x & 1) != (y & 1)) {
                    // pole grywalne
                    updateSquare(s, pos, g2);
                    ++pos;
                } else {
                    // jasne pole
                    g.drawImage(s.getWhiteBarZoomed(), 0, 0, null);
                }
                
                // Each square is drawn at the origin and the graphics shifted right; after a row,
                // shift moves back to column 0 and one square down.
                g.translate(zoomSqWidth, 0);
                shift += zoomSqWidth;
            }
            // powrót na początek wiersza i w dół o jedno pole
            g.translate(-shift, zoomSqWidth);
        }
        
        g2.setRenderingHints(hints);
    }
    
    /**
     * Akcesory.
     */
    private Skin getSkin() { return skin; }
    
    /**
     * Rysowanie pojedynczego pola.
     *
     * @param s Interfejs pakietów graficznych
     * @param aPos Pozycja pola do narysowania.
     * @param g2 Szkic.
     */
    private void updateSquare(final Skin s, final int aPos, final Graphics2D g2) {
        // The screen slot aPos shows board square pos, mirrored in reversed view like in
        // mouseReleased.
        final int pos = showReversed ? boardMaxLength - aPos + 1 : aPos;
        
        // rysuj pionek
        g2.drawImage(s.getPieceImageZoomed(boardManager.get(pos)), 0, 0, this);
        
        // podpowiedzi
        g2.scale(zoom, zoom);
        
        // After the scale above, the outline, hint dots and numbers are drawn in unzoomed sqWidth
        // units. The piece image is drawn before scaling, already zoomed.
        if (selectedSquares.containsKey(pos)) {
            // zaznaczone
            g2.setColor(s.getRectColor(selectedSquares.get(pos)));
            final Stroke old = g2.getStroke();
            g2.setStroke(s.getSelStroke());
            
            final int rectWidth = s.getRectangleWidth();
            // The outline is inset by the skin's rectangle width on each side.
            g2.drawRect(rectWidth - 1, rectWidth - 1, sqWidth - rectWidth - 1, sqWidth - rectWidth - 1);
            g2.setStroke(old);
        }
        
        if (showHints) {
            if (nextEnd.contains(pos)) {
                // zakonczenie
                g2.setColor(s.getRectColor(SelSquareType.END_MOVE));
                // A 4-pixel circle centred in the square marks a final square; the one below marks
                // a further jump.
                g2.drawOval((sqWidth / 2) - 2, (sqWidth / 2) - 2, 4, 4);
            } else if (nextJumps.contains(pos)) {
                // kontynuacja
                g2.setColor(s.getRectColor(SelSquareType.MIDDLE_MOVE));
                g2.drawOval((sqWidth / 2) - 2, (sqWidth / 2) - 2, 4, 4);
            }
        }
        
        if (showNumbers) {
            // pokazywać numery na planszy?
            final Font old = g2.getFont();
            g2.setColor(s.getSelectRectColor());
            g2.setFont(fm.getFont());
            final String number = Integer.toString(pos);
            // Right-aligned 3 units from the square's right edge, just above the bottom highlight
            // band.
            g2.drawString(number, sqWidth - 3 - fm.stringWidth(number),
                          sqWidth - s.getRectangleWidth() - 2);
            g2.setFont(old);
        }
        
        // Undoes the scale so the next square's translate stays in zoomed pixels.
        g2.scale(1.0 / zoom, 1.0 / zoom);
    }
    
    public String getCode() { return CODE; }
    
    /**
     * Dodanie obiektu nasłuchującego ruchów użytkownika.
     * @param aListener		obiekt nasłuchujący
     */
    public void addMoveListener(final MoveListener aListener) {
        moveListeners.add(aListener);
    }
    
    /**
     * Usunięcie obiektu nasłuchującego.
     * @param aListener		obiekt nasłuchujący
     */
    public void removeMoveListener(final MoveListener aListener) {
        moveListeners.remove(aListener);
    }
    
    //-------------------------------------------------------------------------
    
    /**
     * Metoda wywołana podczas zamykania kafelka aplikacji.
     */
    public void onToolClosing() {
    }
    
    /**
     * Metoda wykonywana w momencie inicjalizowania kafelka. Zazwyczaj używana do przekazania referencji do ramki
     * lub dodania do ramki listenerów czy tym podobnych.
     * @param aFrame		referencja do kafelka
     */
    public void onToolInit(final JInternalFrame aFrame) {
        frame = aFrame;
    }
    
    public void onToolStart() {
        // Board changes reach this tool through the manager only between start and destroy.
        boardManager.addBoardChangeListener(this);
    }
    
    public void onToolDestroy() {
        boardManager.removeBoardListener(this);
        LookAndFeels.getInstance().removeChangeListener(this);
    }
    
    //-------------------------------------------------------------------------
    
    /**
     * Przerysowywyanie zawartości buforu planszy.
     */
    private void repaintContent() {
        // Before the first paint there is no buffer, and the first paintComponent builds one
        // anyway. Otherwise the flag forces paintComponent to re-render.
        if (buffer != null) {
            contentsLost = true;
            buffer.flush();
            repaint(contentRect);
        }
    }

    /**
     * Metoda sprawdzająca czy pozycja jest dozwolona do wybrania.
     * @param aPos	sprawdzana pozycja
     */
    private boolean canMoveWithLeft(final int aPos) {
        // sprawdzenie czy dozwolone
        if (boardManager.isOurs(aPos)) {
            // dozwolony jeżeli istnieje chociaż jeden ruch
            // zaczynający się na tym polu.
            // istnieją sytuacje, gdzie nie można wykonać skoków ze
            // względu na biciu.
            
            // first count moves
            final LinkedList<Move> possible = new LinkedList<Move>();
            
            // The result tells whether the generated moves are captures; it only picks the error
            // text versus the stop cursor.
            final boolean jumps = boardManager.generateMoves(possible);
            
            for (final Move actual : possible) {
                // Positions in a Move are 1-based; position 1 is the starting square.
                if (actual.getPosition(1) == aPos) {
                    return true;
                }
            }
            
            // jeśli nie zostały znalezione, to pokażmy error
            if (jumps) {
                // A piece with no legal move while captures exist gets an explanatory dialog;
                // otherwise only a cursor flash.
                showError(Lng.getLabel("message.error.jumps"));
            } else {
                showStopCursor(stopCursor);
            }
        } else if (!boardManager.isEmpty(aPos)) {
            
            // Clicking an opponent piece shows the cursor matching the side to move.
            if (boardManager.isSideToMove(Side.WHITES)) {
                showStopCursor(stopBlackCursor);
            }
            else {
                showStopCursor(stopWhiteCursor);
            }
        }
        
        // Empty squares pass so they can extend a path. An own piece without moves, or an opponent
        // piece, is rejected.
        return boardManager.isEmpty(aPos);
    }
    
    /**
     * Metoda aktualizuje informację o następnych skokach i końcach ruchu.
     */
    private void updateSuggestedMove() {
        nextJumps.clear();
        nextEnd.clear();
        
        // With no start square there is nothing to suggest, so both hint sets stay empty.
        if (move.isEmpty()) {
            return;
        }
        // first count moves
        final LinkedList<Move> possible = new LinkedList<Move>();
        boardManager.generateMoves(possible);
        final int length = move.size();
        for (Move actual : possible) {
            // znajdowanie możliwych pozycji po sobie
            boolean contains = true;
            for (int j = 0; j < length; ++j) {
                // A move matches when its first size() positions equal the chosen path. For the
                // path [9,18], the move 9,18,27 puts 27 in nextEnd, and 9,18,27,36 puts 27 in
                // nextJumps.
                if (actual.getPosition(j + 1) != move.get(j)) {
                    contains = false;
                    break;
                }
            }
            if (contains) {
                assert actual.size() >= length + 1;
                
                if (actual.size() > length + 1) {
                    nextJumps.add(actual.getPosition(length + 1));
                } else {
                    nextEnd.add(actual.getPosition(length + 1));
                }
            }
        }
    }
    
    public Icon getIcon() {
        return null;
    }
    
    //-------------------------------------------------------------------------
    
    /* (non-Javadoc)
     * @see BoardTool#undoMove(Move, List, Board)
     */
    public void undoMove(final Move move, final List<Integer> captured, final Board prev) {
        assert move != null;
        
        // Steps run in reverse order of doMove: end square cleared, captures restored
        // last-to-first with pauses, then the start piece restored.
        boardManager.setMoving(true);
        // usunięcie pionka z pola końcowego
        boardManager.set(move.getLastPosition(), Piece.NOTHING);
        
        Swinger.sleep(150);
        // przywracanie ściętych pionków
        
        final List<Integer> list = new ArrayList<Integer>(captured);
        Collections.reverse(list);
        for (int pos : list) {
            boardManager.set(pos, prev.get(pos));
            Swinger.sleep(200);
        }
        
        // wszystkie pionki na miejscu
        boardManager.set(move.getFirstPosition(), prev.get(move.getFirstPosition()));
        
        // The side to move is taken from the board before the move.
        boardManager.setSideToMove(prev.isSideToMove(Side.WHITES) ? Side.WHITES
            : Side.BLACKS);
        boardManager.setMoving(false);
    }

    /**
     * Wykonuje ruchu w oparciu o planszę
     * @return pozycje zbitych pionków
     */
    public List<Integer> doMove(final Move move, final boolean animation) {
        assert move != null;
        boardManager.setMoving(true);
        
        final int numJumps = move.size();
        final int startPos = move.getPosition(1);
        
        if (animation) {
            // zaznaczanie pozycji, wyczyszczenie wcześniejszych zaznaczeń
            selectedSquares.clear();
            nextEnd.clear();
            nextJumps.clear();
            
            // Only intermediate squares, positions 2..size-1, are marked as middle; start and end
            // get their own types.
            for (int j = 2; j < numJumps; ++j) {
                selectedSquares.put(move.getPosition(j), SelSquareType.MIDDLE_MOVE);
            }
            // typowo start i końcowe
            selectedSquares.put(startPos, SelSquareType.START_MOVE);
            selectedSquares.put(move.getPosition(numJumps), SelSquareType.END_MOVE);
            setSelected();
            
            Swinger.sleep(200);
        }
        
        // tymczasowo by uzyskać wrażenie, że pionek przeskakuje kolejne pola
        final Map<Integer, Piece> states = new HashMap<Integer, Piece>(2);
        // The original piece is kept to restore the board after the animation and to detect
        // promotion.
        final Piece startPiece = boardManager.get(startPos);
        // najpierw poruszamy się po wszystkich polach ruchu
        for (int j = 1; j < numJumps; ++j) {
            final int pos = move.getPosition(j);
            final Piece piece = boardManager.get(pos);
            // Each step sends two squares at once, the vacated one and the next, so the piece
            // never appears doubled.
            states.clear();
            // przeskakujący pionek przemieszcza się dalej
            states.put(pos, Piece.NOTHING);
            selectedSquares.remove(pos);
            states.put(move.getPosition(j + 1), piece);
            boardManager.set(states);
            
            Swinger.playSound("push.wav");
            Swinger.sleep(300);
        }
        // przywrócenie stanu planszy sprzed animacji
        boardManager.getBoard().set(startPos, startPiece);
        // Before the real move, the start is restored and the end cleared; for a circular capture
        // the end is the start and must keep the piece.
        if (move.getPosition(numJumps) != startPos) {
            boardManager.getBoard().set(move.getPosition(numJumps), Piece.NOTHING);
        }
        
        // The manager applies the move itself; the animation only changed the displayed squares.
        final List<Integer> captured = boardManager.doMove(move, false);
        
        // sprawdzenie czy pionek został promowany na króla
        final Piece endPiece = boardManager.get(move.getPosition(numJumps));
        // Promotion shows as a king at the end square that was not a king at the start.
        if (Piece.isKing(endPiece) && (!Piece.isKing(startPiece))) {
            Swinger.playSound(Piece.isWhite(endPiece) ? "bless_w.wav" : "bless_b.wav");
            Swinger.sleep(300);
        }
        // Captured squares are emptied one at a time, each with a sound and a pause.
        for (int pos: captured) {
            boardManager.set(pos, Piece.NOTHING);
            Swinger.playSound("remove.wav");
            Swinger.sleep(300);
        }
        
        selectedSquares.clear();
        setSelected();
        
        boardManager.setMoving(false);
        return captured;
    }
    
    /**
     * Metoda powoduje wyzwolenie zdarzenia rodzaju "rozpoczęto ruch".
     */
    private void moveSelectStart() {
        // wyzwolenie powiadamiania
        final MoveListener[] objects = moveListeners.toArray(new MoveListener[moveListeners.size()]);
        // Iterating over an array copy lets listeners add or remove themselves during
        // notification. Each listener gets its own copy of the path.
        for (MoveListener listener : objects) {
            listener.onMoveStart(new LinkedList<Integer>(move));
        }
    }
    
    /**
     * Metoda powoduje wyzwolenie zdarzenia rodzaju "zaznaczono pole".
     */
    private void moveSelect() {
        // wyzwolenie powiadamiania
        final MoveListener[] objects = moveListeners.toArray(new MoveListener[moveListeners.size()]);
        for (MoveListener listener : objects) {
            listener.onMoveSelect(new LinkedList<Integer>(move));
        }
    }
    
    /**
     * Metoda powoduje wyzwolenie zdarzenia rodzaju "zakończono ruch".
     */
    private void moveFinish() {
        // The path is turned into a game move, and each listener receives a separate copy.
        final Move finalMove = ManagerDirector.getInstance().getGameStyleManager().generateGameMove(move);
        // wyzwolenie powiadamiania
        final MoveListener[] objects = moveListeners.toArray(new MoveListener[moveListeners.size()]);
        for (MoveListener listener : objects) {
            listener.onMoveFinish(finalMove.doCopy());
        }
    }
    
    public void setToolbarVisible(boolean state) {
    }
    
    @Override
    public Insets getInsets() {
        // Returns the zoomed skin frame widths; DrawBorder uses these to lay out the edges.
        return insets;
    }
    
    /**
     * Pokazuje chwilowo kursor zakazu.
     * @param aCursor	kursor do pokazania
     */
    private void showStopCursor(final Cursor aCursor) {
        // Runs on the event thread: the cursor is shown with a sound and a timer resets it to the
        // default after 500 ms, so painting and input go on meanwhile.
        SwingUtilities.invokeLater(new Runnable(){
            public void run() {
                setCursor(aCursor);
                Swinger.playSound("wrong.wav");
                final Timer timer = new Timer(500, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        setCursor(Cursor.getDefaultCursor());
                    }
                });
                timer.setRepeats(false);
                timer.start();
            }
        });
    }

    public boolean isRequestMove() {
        return requestMove;
    }
    
    public void setEditorMode(boolean b) {
        editorMode = b;
    }
   
    private static void showError(final String message) {
        Swinger.showErrorDialog(MainApp.getInstance().getMainAppFrame(), message);
    }
   
}
