package net.welleria.core.actions;

public final class ZoomSmallAction extends ToggleZoomAction {

    /**
     * 75 percent. Activating changes the board only when the stored zoom differs, and then stores
     * this value as the new zoom.
     */
    public static final int ZOOM_VALUE = 75;

    // As CoreAction's are Singletons, we have to have one and only one
    // instance of the DamaQuest action. Hence the instance variable.

    private static final ZoomSmallAction instance = new ZoomSmallAction();

    // ---------------------------------------------------------------

    public static ZoomSmallAction getInstance() {
        return instance;
    }

    // ---------------------------------------------------------------

    /**
     * This constructor is made private to retain that only one instance
     * of this class exists at all times.
     */
    private ZoomSmallAction()
    {
        // No keystroke and no icon are set for this action.
        super(
                ZOOM_VALUE,
                "ZoomSmallAction",
                null,
                null);
    }

}
