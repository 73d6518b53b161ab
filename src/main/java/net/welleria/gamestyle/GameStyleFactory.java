package net.welleria.gamestyle;

import net.welleria.gamestyle.interfaces.GameStyle;
import net.welleria.gamestyle.international.GameStyle50;
import net.welleria.pdn.PDNGame;

public final class GameStyleFactory {

    /**
     * Shared instance returned by getInstance.
     */
    private static final GameStyleFactory instance = new GameStyleFactory();

    /**
     * The code getGameStyleInstance accepts for International Draughts.
     */
    public static final int INTERNATIONAL_DRAUGHTS = 20;

    /**
     * Created on first request and reused afterwards, so getDefaultGameInstance and code 20 return
     * the same object.
     */
    private GameStyle50 gameStyle50 = null;

    public static GameStyleFactory getInstance() {
        return instance;
    }

    /**
     * Return the default game style instance which is International Draughts (GameStyle50).
     *
     * @return the default game style
     */
    public final GameStyle getDefaultGameInstance() {
        return internationalDraughts();
    }

    /**
     * Returns the game style with the associated ID number.
     * <br>
     * <p>
     * <i>Code 20: International Draughts</i>
     *
     * @param code code of the game style
     * @return the game style
     * @throws NotSupportedGameStyleException exception
     */
    public final GameStyle getGameStyleInstance(final int code) throws NotSupportedGameStyleException {
        switch (code) {
            case INTERNATIONAL_DRAUGHTS:
                return this.internationalDraughts();
            default:
                // Any code other than 20 is rejected.
                throw new NotSupportedGameStyleException();
        }
    }

    /**
     * Unlike the instance methods, this returns a fresh GameStyle50 on every call.
     */
    public static GameStyle getSupportedGameStyle(PDNGame pdnGame) throws NotSupportedGameStyleException {
        if (isSupported(pdnGame)) {
            return new GameStyle50();
        }
        throw new NotSupportedGameStyleException();
    }

    // -------------------------------------------------------------------------
    // private
    // -------------------------------------------------------------------------
    private GameStyle internationalDraughts() {
        if (gameStyle50 == null)
            gameStyle50 = new GameStyle50();
        return gameStyle50;
    }

    private static boolean isSupported(PDNGame pdnGame) {
        // A temporary instance used only to ask whether the game is supported.
        return (new GameStyle50()).isSupported(pdnGame);
    }
}
