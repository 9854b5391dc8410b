/*
 * showEmptyCredentialsError is a second name for onInvalidInput. Implementers write only the four
 * abstract methods besides BaseView's.
 */
package app.login;

import mvp.BaseView;

/**
 * The native login form.
 */
public interface AuthViewRequest extends BaseView {
    void showFreeDays(String freeDaysAsString);

    void onLoginSuccess();

    void onLoginError(String error);

    /** User name or password is missing. */
    void onInvalidInput();

    default void showEmptyCredentialsError() {
        onInvalidInput();
    }
}
