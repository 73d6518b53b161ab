package net.welleria.core.actions;

public final class ZoomLargeAction extends ToggleZoomAction {

    /**
     * 150 percent. Activating changes the board only when the stored zoom differs, and then stores
     * this value as the new zoom.
     */
    public static final int ZOOM_VALUE = 150;

    // As CoreAction's are Singletons, we have to have one and only one
    // instance of the DamaQuest action. Hence the instance variable.

    private static final ZoomLargeAction instance = new ZoomLargeAction();

    // ---------------------------------------------------------------

    public static ZoomLargeAction getInstance() {
        return instance;
    }

    // ---------------------------------------------------------------

    /**
     * This constructor is made private to retain that only one instance
     * of this class exists at all times.
     */
    private ZoomLargeAction()
    {
        // No keystroke and no icon are set for this action.
        super(
                ZOOM_VALUE,
                "ZoomLargeAction",
                null,
                null);
    }
}
