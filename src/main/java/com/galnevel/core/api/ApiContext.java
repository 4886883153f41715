package com.galnevel.core.api;

/**
 * What a request shows its progress on, usually the screen that sent it. showProgress gets the
 * builder's progress message once the request is queued; hideProgress is called when it ends,
 * with null.
 */
public interface ApiContext {

    void showProgress(Object message);

    void hideProgress(Object result);
}
