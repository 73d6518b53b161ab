package net.welleria.gamestyle;

/**
 * Some games are not convertible. In that case this exception will thrown.
 *
 */
public final class NotConvertibleException extends NotSupportedGameStyleException {

    /**
     * As a subclass, it is also caught by handlers for NotSupportedGameStyleException.
     */
    public NotConvertibleException(String msg) {
        super(msg);
    }
}
