package net.welleria.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

import net.welleria.core.Lng;
import net.welleria.gamestyle.Piece;
import net.welleria.gamestyle.interfaces.Board;
import net.welleria.utilities.Swinger;

/**
 * Represents board used in saved games preview.
 */
public final class PreviewDrawBoard extends JComponent
{
    /** Off-screen buffer the board is rendered into before being drawn on the component. */
    private VolatileImage buffer;

    /** Flag indicating whether canvas contents have been lost. */
    private boolean contentsLost = false;

    /** Area covered by a canvas. */
    private Rectangle contentRect;

    /** Board state. */
    private Board board = null;

    /** Board width. */
    private int boardWidth = 0;

    /**
      * Square width in pixels.
      */
    private int sqWidth = 0;

    /** Indicates when rebuild buffer is required */
    private boolean rebuildBuffer;

    /** Icon for a white piece. */
    private Image whitePiece;

    /** Icon for a black piece. */
    private Image blackPiece;

    /** Icon for a white king. */
    private Image whiteKing;

    /** Icon for a black king. */
    private Image blackKing;

    /** Icon for a black square. */
    private Image blackBar;

    /** Icon for a white square. */
    private Image whiteBar;

    /**
     * Metrics of the default font
     */
    private FontMetrics fm;

    /**
     * String that will be displayed when preview is not available.
     */
    private static final String PREVIEW_IS_NOT_AVAILABLE = Lng.getLabel("dialog.pdn.previewNA");

    /**
     * Indicates if board should be painted as graphics
     */
    private boolean imageExport = false;

    /**
     * Constructor method.
     */
    public PreviewDrawBoard()
    {
        super();
        init(false);
    }

    /**
     * Constructor method with indicator for image export
     * @param imageExport indicator for image export
     */
    public PreviewDrawBoard(final boolean imageExport)
    {
        super();
        init(imageExport);
    }

    /**
     * Initializes the component
     * @param imageExport indicator for image export
     */
    private void init(final boolean imageExport)
    {
        this.imageExport = imageExport;

        setLayout(new FlowLayout());

        // if graphics then different border
        if (!this.imageExport) {
            setBorder(
                BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder(4, 4, 4, 4),
                    BorderFactory.createEtchedBorder()
                )
            );
        } else {
            setBorder(BorderFactory.createEtchedBorder());
        }

        whitePiece = Swinger.getIconImage("sq_wp.gif");
        blackPiece = Swinger.getIconImage("sq_bp.gif");
        whiteKing  = Swinger.getIconImage("sq_wk.gif");
        blackKing  = Swinger.getIconImage("sq_bk.gif");
        blackBar   = Swinger.getIconImage("sq_bb.gif");
        whiteBar   = Swinger.getIconImage("sq_wb.gif");

        // Every square is drawn at the light-square icon's width. Image.getWidth returns -1 while
        // the width is still unknown.
        sqWidth = whiteBar.getWidth(null);

        // small plain font
        fm = getFontMetrics(new Font("Dialog", Font.PLAIN, 12));
    }

    /**
     * Paints a board when <code>buffer</code> is rebuilt.
     * @param g Graphics to be painted
     */
    private void paintBoard(final Graphics g)
    {
        // Positions count only dark squares, starting at 1 and going row by row. On an 8x8 board
        // these are 1..32, and row 0 holds 1..4 at columns 1, 3, 5 and 7.
        int curPiecePos = 1;

        // paint the rows of the current board
        for (int row = 0; row < boardWidth; row++) {

            int dx = 0;

            // paint squares and indicate pieces on dark squares
            for (int col = 0; col < boardWidth; col++) {
                // paint dark fields with piece icons and light fields with the white square icon
                if ((col & 1) != (row & 1)) { // i.e. dark
                    g.drawImage(getImage(board.get(curPiecePos)), 0, 0, this);
                    curPiecePos++;
                } else { // light
                    g.drawImage(whiteBar, 0, 0, null);
                }

                // Drawing always happens at the origin while the graphics context is shifted.
                // After a row, it moves back dx and down one square. Callers dispose the context
                // afterwards, so the leftover shift does not matter.
                g.translate(sqWidth, 0);
                dx += sqWidth;
            }

            // this is tricky, however restore graphics to the correct state
            g.translate(-dx, sqWidth);
        }
    }

    /**
     * Sets board's start position.
     * @param board new board's start position
     */
    public final synchronized void setBoard(final Board board)
    {
        final Insets insets = getInsets();

        // if board is null we need to pass some information
        if (board == null) {
            // With no board, a 200x200 area is reserved for the message.
            contentRect = new Rectangle(insets.left, insets.top, 200, 200);
        } else {
            contentRect = new Rectangle(
                    insets.left,
                    insets.top,
                    board.getBoardWidth() * sqWidth,
                    board.getBoardWidth() * sqWidth
            );
        }

        // The content is square, so its width is used for the height too.
        setPreferredSize(
            new Dimension(
                insets.left + insets.right + contentRect.width, insets.bottom + insets.top + contentRect.width
            )
        );

        // With a null board, boardWidth keeps its old value. paintComponent returns before
        // painting in that case, so it is not used.
        if (board != null) {
            boardWidth = board.getBoardWidth();
        }
        this.board = board;

        // Forces the next paint to create a new buffer sized to the new contentRect.
        rebuildBuffer = true;
        repaintContent();
    }

    /**
     * We want to be able to update the canvas without re-rendering the entire
     * contents, which means we'll have to keep a persistent off-screen buffer
     * (a VolatileImage, most likely) and re-render the contents into that
     * buffer any time the window is damaged (or it is resized).  If there is
     * any damage, we first make sure that the buffer's contents are up to
     * date, then we blit that buffer on the screen.
     * @param rebuild flag indicating that buffer should be rebuilt
     */
    private void renderOffscreen(final boolean rebuild)
    {
        // A VolatileImage can lose its contents while being drawn into, so rendering repeats until
        // they survive. A new buffer is made when a rebuild is requested, when there is none, or
        // when it no longer fits the current GraphicsConfiguration.
        do {
            if (rebuild || buffer == null
                    || buffer.validate(getGraphicsConfiguration()) == VolatileImage.IMAGE_INCOMPATIBLE)  {
                buffer = createVolatileImage(
                    contentRect.width,
                    contentRect.width
                );
            }

            final Graphics2D g = buffer.createGraphics();

            paintBoard(g);
            g.dispose();
        } while (buffer.contentsLost());
    }

    /**
     * Paints component. This method handles repaint
     * @param g the <code>Graphics</code> to be painted
     */
    public final void paintComponent(final Graphics g)
    {
        // text is displayed while board is not set
        if (board == null) {
            super.paintComponent(g);
            g.setColor(Color.GRAY);

            final int len = fm.stringWidth(PREVIEW_IS_NOT_AVAILABLE);
            // The message is centred within the content area. With 200x200 and a 120 px text, it
            // starts at x 40, y 97.
            g.drawString(PREVIEW_IS_NOT_AVAILABLE, (contentRect.width - len) / 2, (contentRect.height - 5) / 2);
            return;
        }

        // export board as image
        if (imageExport) {
            // In export mode, a fresh BufferedImage is drawn on every paint and the volatile
            // buffer is never used.
            paintGraphics(g);
            return;
        }

        do {
            // first time or when a rebuild was requested
            if (buffer == null || rebuildBuffer) {
                renderOffscreen(true);
                rebuildBuffer = false;
            } else if (buffer.contentsLost() || contentsLost) {
                renderOffscreen(false);
                contentsLost = false;
            } else {
                final int valCode = buffer.validate(getGraphicsConfiguration());
                // RESTORED means the surface is back but its pixels are undefined, so the same
                // buffer is redrawn. INCOMPATIBLE needs a new buffer.
                if (valCode == VolatileImage.IMAGE_RESTORED) {
                    renderOffscreen(false);
                } else if (valCode == VolatileImage.IMAGE_INCOMPATIBLE) {
                    renderOffscreen(true);
                }
            }

            // blit the image on the screen (triggering a repaint):
            g.drawImage(buffer, contentRect.x, contentRect.y, null);
        } while (buffer.contentsLost() || contentsLost);
    }

    /**
     * We can just as easily blow away the buffer altogether:
     */
    private void repaintContent()
    {
        // Flushing releases the surface but keeps the reference. The flag makes the next paint
        // redraw into it.
        if (buffer != null) {
            // flush the old buffer:
            contentsLost = true;
            buffer.flush();
        }

        // repaint the component
        repaint();
    }

    /**
     * Method paints visible content into offscreen graphics . This method
     * should be called to get graphics of board.
     * @param g graphics context
     */
    public void paintGraphics(final Graphics g)
    {
        // buffered image creation
        final BufferedImage bi = new BufferedImage(contentRect.width, contentRect.width, BufferedImage.TYPE_INT_RGB);
        // TYPE_INT_RGB has no alpha, so any transparent icon pixels come out opaque.
        final Graphics2D g2 = bi.createGraphics();

        paintBoard(g2);

        // paint the image on the canvas
        g.drawImage(bi, contentRect.x, contentRect.y, null);

        // the graphics come from the image, and not from the
        // canvas; we have to close it.
        g2.dispose();
    }

    /**
     * At some point we may want to free up some off-screen RAM; disposing a
     * VolatileImage is a simple way to do that.
     */
    public final void dispose()
    {
        // dispose of OS resources
        if (buffer != null) {
            buffer.flush();
        }

        if (whitePiece != null) {
            whitePiece.flush();
        }

        if (blackPiece != null) {
            blackPiece.flush();
        }

        if (whiteKing != null) {
            whiteKing.flush();
        }

        if (blackBar != null) {
            blackBar.flush();
        }

        if (whiteBar != null) {
            whiteBar.flush();
        }

        if (blackKing != null) {
            blackKing.flush();
        }
    }

    /**
     * Maps a piece to the icon of its dark square.
     * @param piece piece on the square
     * @return icon to draw
     */
    private Image getImage(final Piece piece)
    {
        switch (piece) {
            case WHITE_PIECE:
                return whitePiece;
            case BLACK_PIECE:
                return blackPiece;
            case NOTHING:
                return blackBar;
            case BLACK_KING:
                return blackKing;
            case WHITE_KING:
                return whiteKing;
            default:
                return null;
        }
    }
}
