package net.welleria.core.actions;

public final class ZoomNormalAction extends ToggleZoomAction {

    /**
     * 100 percent, the same as the default used when no zoom is stored, so with nothing stored
     * activating it does nothing.
     */
    public static final int ZOOM_VALUE = 100;

    // As CoreAction's are Singletons, we have to have one and only one
    // instance of the DamaQuest action. Hence the instance variable.

    private static final ZoomNormalAction instance = new ZoomNormalAction();

    // ---------------------------------------------------------------

    public static ZoomNormalAction getInstance() {
        return instance;
    }

    // ---------------------------------------------------------------

    /**
     * This constructor is made private to retain that only one instance
     * of this class exists at all times.
     */
    private ZoomNormalAction()
    {
        // No keystroke and no icon are set for this action.
        super(
                ZOOM_VALUE,
                "ZoomNormalAction",
                null,
                null);
    }
}
