/*
 * Declares the start screen's callbacks for registration outcomes, an unknown device, the end of
 * start-up and errors. Each default method forwards one name to one abstract callback, e.g.
 * showRegistrationScreen to onDeviceNotRegistered2, so an implementer overrides only the abstract
 * methods. The string error defaults call the showError inherited from BaseView.
 */
package app.splash;

import mvp.BaseView;

/**
 * The start screen: the steps of the device registration and the end of the start.
 * SplashPresenter reports each step under its own name (the default methods).
 */
public interface SplashView extends BaseView {
    /** The start is done: go on to the next screen. */
    void onInitManagerComplete();

    /** The backend does not know this device id. */
    void onInvalidDevice();

    void onRegistrationSuccessful2();

    void onDeviceAlreadyRegistered2();

    void onPatchDeviceSuccessful2();

    void onDeviceNotRegistered2();

    /** The splash screen may go. */
    void setVisibleConditionToFalse();

    default void showShelf() {
        onInitManagerComplete();
    }

    default void showInvalidDeviceError() {
        onInvalidDevice();
    }

    default void onDeviceRegistered() {
        onRegistrationSuccessful2();
    }

    default void onDeviceAlreadyRegistered() {
        onDeviceAlreadyRegistered2();
    }

    default void onDevicePatched() {
        onPatchDeviceSuccessful2();
    }

    default void showRegistrationScreen() {
        onDeviceNotRegistered2();
    }

    default void showErrorMessage(String message) {
        showError(message);
    }

    /**
     * Shares showError with showErrorMessage, so a registration error reaches the implementer like
     * any other message.
     */
    default void showDeviceRegistrationError(String message) {
        showError(message);
    }
}
