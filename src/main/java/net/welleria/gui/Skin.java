package net.welleria.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Image;
import java.awt.Stroke;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

import net.welleria.gamestyle.Piece;
import net.welleria.utilities.LogUtils;
import net.welleria.utilities.Swinger;
import net.welleria.utilities.Utils;

/**
 * Container for all skin files. It serves plain map functionality and removes casting required when you load Properties.
 * After constructing the instance you have to run loadSkin() method. It is a two-stage constructor - as mentioned in
 * the loadSkin JavaDoc.
 */
public final class Skin {

    private static final Logger logger = Logger.getLogger(Skin.class.getName());
    private final SkinInfo info;
    private boolean loaded = false;
    private Image whiteKing;
    private Image blackKing;
    private Image whitePiece;
    private Image blackPiece;
    private Image whiteBar;
    private Image blackBar;
    private Image frameTop;
    private Image frameBottom;
    private Image frameLeft;
    private Image frameRight;
    private Image whiteKingZoomed;
    private Image blackKingZoomed;
    private Image whitePieceZoomed;
    private Image blackPieceZoomed;
    private Image whiteBarZoomed;
    private Image blackBarZoomed;
    private Color selectRectColor;
    private Color moveRectColor;
    private Color computerRectColor;
    private int rectangleSpacing;
    private Properties properties;
    private String parentFolder;
    private Stroke selStroke = null;
    private int rectangleWidth;
    private Color backgroundColor;
    private boolean backgroundTiled;
    private boolean backgroundStretched;
    private Image backgroundImage;
    private int zoomedSquareWidth;
    private String theme;
    private String watermark;

    /**
     * Create empty Skin with default values. After creating it is necessary to run loadSkin method to actually populate the fields.
     *
     * @param info SkinInfo to load on
     */
    public Skin(SkinInfo info) {
        this.info = info;
    }

    /**
     * Really load the skin. Will set variables and load resources. After this operation the skin will be ready to use.
     * The two-stage constructor mentioned in here is not very good practice, but here it is good to do it like this.
     *
     * @return if succeeded
     */
    public final synchronized boolean loadSkin() {
        // Cleared first so that a reload which fails reports not loaded, even though fields may
        // still hold images from an earlier load.
        loaded = false;
        // The SkinInfo must have been loaded with loadSkinInfo first; otherwise nothing is read
        // and every field keeps its previous value.
        if (!info.isLoaded()) {
            return false;
        }
        properties = info.getProperties();
        // Every image path in the properties is taken relative to the folder that holds
        // skin.properties.
        parentFolder = info.getPropertiesFile().getParent();
        try {
            whiteBar = loadPicture("bars.white", "white.bmp");
            blackBar = loadPicture("bars.black", "black.bmp");
            whiteKing = loadPicture("pieces.whiteKing", "w_king.bmp");
            blackKing = loadPicture("pieces.blackKing", "b_king.bmp");
            whitePiece = loadPicture("pieces.whitePiece", "w_piece.bmp");
            blackPiece = loadPicture("pieces.blackPiece", "b_piece.bmp");
            frameTop = loadPicture("frames.top", "r_top.bmp");
            frameBottom = loadPicture("frames.bottom", "r_bottom.bmp");
            frameLeft = loadPicture("frames.left", "r_left.bmp");
            frameRight = loadPicture("frames.right", "r_right.bmp");
            selectRectColor = loadColor("rectangles.select_rect");
            moveRectColor = loadColor("rectangles.move_rect");
            computerRectColor = loadColor("rectangles.computer_rect");
            backgroundColor = loadColor("background.color");
            backgroundTiled = loadBoolean("background.tiled", true);
            backgroundStretched = loadBoolean("background.stretched", false);
            // The background image is optional. A missing key gives null, while the other pictures
            // fall back to a default file name.
            backgroundImage = loadPicture("background.image");
            // The width defaults to 2 and the spacing to 1. A non-numeric value throws
            // NumberFormatException, which leaves the skin not loaded.
            rectangleWidth = Integer.parseInt(properties.getProperty("rectangles.width_rect", "2"));
            rectangleSpacing = Integer.parseInt(properties.getProperty("rectangles.spacing_rect", "1"));
            // One stroke is built from the rectangle width and shared by every rectangle type.
            selStroke = new BasicStroke(rectangleWidth);
            theme = properties.getProperty("substanceTheme", null);
            watermark = properties.getProperty("substanceWatermark", null);
            setSqWidth(whiteBar.getWidth(null));
            // Set only after every resource has been read, so any exception above leaves the skin
            // not loaded.
            loaded = true;
            return true;
        } catch (NumberFormatException e) {
            logger.severe("Skin " + toString() + " failed to load - invalid number parameter in the skin.properties.");
        } catch (IOException e) {
            logger.severe("Skin " + toString() + " failed to load");
            LogUtils.processException(logger, e);
        } finally {
            //can dispose it finally, we should not need it anymore until next load()
            properties = null;
        }
        return loaded;
    }

    /**
     * Set square image width to be used instead of original skin.
     *
     * @param zoomedSquareWidth new square image width to be set
     */
    public final void setSqWidth(int zoomedSquareWidth) {
        // Each call rescales all six square images from the unscaled originals, so repeated
        // zooming does not add up quality loss.
        this.zoomedSquareWidth = zoomedSquareWidth;
        updateZoomImages();
    }

    /**
     * Regenerate the zoomed graphics.
     */
    private void updateZoomImages() {
        // Only square and piece images are zoomed; frames and the background stay at their
        // original size.
        whiteBarZoomed = zoomImage(whiteBar, whiteBarZoomed);
        blackBarZoomed = zoomImage(blackBar, blackBarZoomed);
        whiteKingZoomed = zoomImage(whiteKing, whiteKingZoomed);
        blackKingZoomed = zoomImage(blackKing, blackKingZoomed);
        whitePieceZoomed = zoomImage(whitePiece, whitePieceZoomed);
        blackPieceZoomed = zoomImage(blackPiece, blackPieceZoomed);
    }

    /**
     * Return image transformed with current zooming settings.
     *
     * @param raw      image to transform
     * @param previous previous image that will be replaced (and can be disposed)
     * @return new image
     */
    private Image zoomImage(Image raw, Image previous) {
        // The replaced zoomed image is flushed so that its pixel data can be released.
        if (previous != null) {
            previous.flush();
        }
        // A height of -1 keeps the aspect ratio. For example, a 50x50 original at width 40 becomes
        // 40x40.
        return raw.getScaledInstance(zoomedSquareWidth, -1, Image.SCALE_SMOOTH);
    }

    /**
     * Load picture. Will assume that file name is located on the specified key, of not there will fill use default file name. All paths will be determined
     * relative to skin.properties file.
     *
     * @param key         key in skin.properties that specifies path to resource.
     * @param defFileName default file name, filename used if key does not exist in the properties.
     * @return loaded image
     * @throws IOException on any exception while loading
     */
    private Image loadPicture(String key, String defFileName) throws IOException {
        // Uses the property value if the key exists, otherwise the default file name, relative to
        // the skin folder.
        return Swinger.loadPicture(new File(Utils.addFileSeparator(parentFolder) + properties.getProperty(key, defFileName)));
    }

    /**
     * Variant for optional images: returns null instead of a default file when the key is absent.
     */
    private Image loadPicture(String key) throws IOException {
        String filename = properties.getProperty(key, null);
        return filename != null ? Swinger.loadPicture(new File(Utils.addFileSeparator(parentFolder) + filename)) : null;
    }

    private Color loadColor(String key) {
        // Color.decode accepts decimal, octal and hex ("#" or "0x") values. A missing key gives
        // "0", which is black. An unparsable value throws NumberFormatException, caught in
        // loadSkin.
        return Color.decode(properties.getProperty(key, "0"));
    }

    private boolean loadBoolean(String key, boolean def) {
        // Only "true", in any letter case, gives true. Any other present value, such as "yes",
        // gives false.
        return Boolean.valueOf(properties.getProperty(key, String.valueOf(def)));
    }

    @Override
    public final int hashCode() {
        // Identity comes from the SkinInfo, so two Skins for the same properties file are equal
        // whether or not they are loaded.
        return info.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Skin)) {
            return false;
        }
        Skin other = (Skin) obj;
        return this.info.equals(other.getInfo());
    }

    @Override
    public final String toString() {
        return info.toString();
    }

    /**
     * Determine if skin has been loaded (done with the loadSkin method)
     *
     * @return if has been loaded
     */
    public final synchronized boolean isLoaded() {
        return loaded;
    }

    public final Image getWhiteKing() {
        return whiteKing;
    }

    public final Image getBlackKing() {
        return blackKing;
    }

    public final Image getWhitePiece() {
        return whitePiece;
    }

    public final Image getBlackPiece() {
        return blackPiece;
    }

    public final Image getWhiteBar() {
        return whiteBar;
    }

    public final Image getBlackBar() {
        return blackBar;
    }

    public final Image getFrameTop() {
        return frameTop;
    }

    public final Image getFrameBottom() {
        return frameBottom;
    }

    public final Image getFrameLeft() {
        return frameLeft;
    }

    public final Image getFrameRight() {
        return frameRight;
    }

    public final Color getSelectRectColor() {
        return selectRectColor;
    }

    public final Color getMoveRectColor() {
        return moveRectColor;
    }

    public final Color getComputerRectColor() {
        return computerRectColor;
    }

    public final int getRectangleSpacing() {
        return rectangleSpacing;
    }

    /**
     * Return general Stroke for rectangles. In current implementation it is impossible to have different widths of rectangles
     */
    public final Stroke getSelStroke() {
        return selStroke;
    }

    public final int getRectangleWidth() {
        return rectangleWidth;
    }

    /**
     * Return rectangle color for specified type of selection square.
     *
     * @param sst square selection type
     * @return rectangle color for specified type of selection square.
     * @see SelSquareType
     */
    public final Color getRectColor(SelSquareType sst) {
        // The start and end squares share the select colour. Any other type gets black.
        switch (sst) {
            case START_MOVE:
                return selectRectColor;
            case END_MOVE:
                return selectRectColor;
            case MIDDLE_MOVE:
                return moveRectColor;
            case COMPUTER_MOVE:
                return computerRectColor;
            default:
                return Color.BLACK;
        }
    }

    public final Color getBackgroundColor() {
        return backgroundColor;
    }

    public final boolean isBackgroundTiled() {
        return backgroundTiled;
    }

    public final boolean isBackgroundStretched() {
        return backgroundStretched;
    }

    public final Image getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * Return one of the zoomed square images. Method is fast.
     *
     * @param ptype piece type
     * @return zoomed piece
     * @see Piece
     */
    public final Image getPieceImageZoomed(Piece ptype) {
        switch (ptype) {
            case WHITE_PIECE:
                return whitePieceZoomed;
            case BLACK_PIECE:
                return blackPieceZoomed;
            case NOTHING:
                // An empty square is drawn with the black bar image.
                return blackBarZoomed;
            case BLACK_KING:
                return blackKingZoomed;
            case WHITE_KING:
                return whiteKingZoomed;
            default:
                // Unlike getPieceImage, which returns null for an unknown type, this method
                // throws.
                throw new IllegalStateException("Piece not identified");
        }
    }

    /**
     * Return one of the original (not zoomed) square images.
     *
     * @param ptype piece type
     * @return piece image, or null if the piece type is not known
     * @see Piece
     */
    public final Image getPieceImage(Piece ptype) {
        switch (ptype) {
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

    /**
     * Return string identifier, path to skin.properties file.
     *
     * @return string identifier, path to skin.properties file
     */
    public final String identify() {
        // Unlike toString, which gives the skin name and may be "unknown" for several skins, this
        // returns the full path.
        return info.getPropertiesFile().toString();
    }

    /**
     * Return square width
     *
     * @return zoomed square width
     */
    public final int getZoomedSquareWidth() {
        return zoomedSquareWidth;
    }

    /**
     * Return the zoomed white square image.
     *
     * @return zoomed white square image
     */
    public final Image getWhiteBarZoomed() {
        return whiteBarZoomed;
    }

    /**
     * Return theme for this skin, may be null in case we have no theme.
     *
     * @return theme for the skin
     */
    public String getTheme() {
        return theme;
    }

    /**
     * Return underlying skin info.
     *
     * @return skin info
     */
    public SkinInfo getInfo() {
        return info;
    }

    /**
     * Dispose skin.
     */
    public synchronized void dispose() {
        // Expects a completed load and zoom, because every image except the background is used
        // here without a null check.
        whiteKing.flush();
        blackKing.flush();
        whitePiece.flush();
        blackPiece.flush();
        whiteBar.flush();
        blackBar.flush();
        frameTop.flush();
        frameBottom.flush();
        frameLeft.flush();
        frameRight.flush();
        whiteKingZoomed.flush();
        blackKingZoomed.flush();
        whitePieceZoomed.flush();
        blackPieceZoomed.flush();
        whiteBarZoomed.flush();
        blackBarZoomed.flush();
        // the background image is optional
        if (backgroundImage != null) {
            backgroundImage.flush();
        }
        // Clearing the references lets the images be collected while this Skin is still held;
        // loadSkin can repopulate them.
        whiteKing = null;
        blackKing = null;
        whitePiece = null;
        blackPiece = null;
        whiteBar = null;
        blackBar = null;
        frameTop = null;
        frameBottom = null;
        frameLeft = null;
        frameRight = null;
        whiteKingZoomed = null;
        blackKingZoomed = null;
        whitePieceZoomed = null;
        blackPieceZoomed = null;
        whiteBarZoomed = null;
        blackBarZoomed = null;
        backgroundImage = null;
        loaded = false;
    }

    /**
     * Return name of watermark image.
     *
     * @return watermark file
     */
    public String getWatermark() {
        return watermark;
    }

}
