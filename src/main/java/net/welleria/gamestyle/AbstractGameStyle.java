package net.welleria.gamestyle;

import net.welleria.gamestyle.interfaces.GameStyle;

/**
 * This class is the root of every game style class. With this you have much code and you do not have to create the basic elements of the game
 * by hand. An example is the {@link net.welleria.gamestyle.international.GameStyle50}.
 *
 */
public abstract class AbstractGameStyle implements GameStyle {

    private final boolean boardNumeric;

    /**
     * Constructs a <code>GameStyle</code> object based on the arguments.
     *
     * @param boardNumeric true if there are number on the board
     */
    public AbstractGameStyle(boolean boardNumeric) {
        this.boardNumeric = boardNumeric;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof GameStyle)) {
            return false;
        }
        GameStyle x = (GameStyle) o;
        // Styles with the same PDN game type are equal whatever their class. hashCode uses the
        // same key, so the two stay consistent.
        return this.getPDNGameType().equals(x.getPDNGameType());
    }

    @Override
    public final int hashCode() {
        return this.getPDNGameType().hashCode();
    }

    @Override
    public final String boardPositionToString(final int pos) {
        // Null when the board carries no numbers, so callers must accept a null label.
        return boardNumeric
                ? String.valueOf(pos)
                : null;
    }
}
