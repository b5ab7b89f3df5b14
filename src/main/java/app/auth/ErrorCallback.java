package app.auth;

/**
 * {@link ErrorCallback} defines a basic error callback interface.
 */
public interface ErrorCallback {

    /**
     * Callback methods on error.
     *
     * @param message The error message.
     */
    public void onError (String message);
}
