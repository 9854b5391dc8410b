/*
 * Captures the nine arguments of an open-or-guidance request so it can run later as a
 * BackgroundCall. When invoke receives its Boolean, it hands everything to
 * AuthViewLauncher.openOrShowGuidance and returns that method's result.
 */
package app.db;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import app.invoke.BackgroundCall;

import app.issueopen.AboErrorWrapper;

public final class ResultCallback implements BackgroundCall {
    public final AuthViewLauncher authViewLauncher;
    public final Fragment fragment;
    public final String firstText;
    public final String secondText;
    public final String thirdText;
    public final ActivityResultLauncher resultLauncher;
    public final AboErrorWrapper errorWrapper;
    public final String fourthText;
    public final String fifthText;

    public ResultCallback(AuthViewLauncher authViewLauncher, Fragment fragment, String firstText, String secondText, String thirdText, ActivityResultLauncher resultLauncher, AboErrorWrapper errorWrapper, String fourthText, String fifthText) {
        this.authViewLauncher = authViewLauncher;
        this.fragment = fragment;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.resultLauncher = resultLauncher;
        this.errorWrapper = errorWrapper;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
    }

    /**
     * The incoming value is cast to Boolean, so a non-Boolean argument throws ClassCastException,
     * while null passes the cast unchanged. The fields go out in the same order the constructor
     * received them.
     */
    @Override
    public final Object invoke(Object obj) {
        return AuthViewLauncher.openOrShowGuidance(this.authViewLauncher, this.fragment, this.firstText, this.secondText, this.thirdText, this.resultLauncher, this.errorWrapper, this.fourthText, this.fifthText, (Boolean) obj);
    }
}
