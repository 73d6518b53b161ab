package net.welleria.gamestyle;

/**
 * This exception is thrown when a <code>GameStyle</code> is not supported by the application.
 *
 */
public class NotSupportedGameStyleException extends Exception {

    public NotSupportedGameStyleException(String msg) {
        super(msg);
    }

    /**
     * The form without a message, as thrown by GameStyleFactory.
     */
    public NotSupportedGameStyleException() {
        super();
    }
}
