/*
 * Two-method callback: onSuccess with a result, onFailure with an error.
 */
package app.util;

public interface ResultCallback {
    public void onSuccess(Object responseObject);

    public void onFailure(Object errorObject);
}
