package app.presenter2;

import at.apa.pdfwlclient.data.model.Deeplink;
import at.apa.pdfwlclient.data.model.Push;
import at.apa.pdfwlclient.data.model.api.ClientUpdateInfo;

import mvp.BaseView;

/**
 * Main screen commands. showLoading switches by flag; showRatingDialog asks for the in-app review.
 */
public interface MainView extends BaseView {
    void showMessage(String title, String message);

    void showAlert(String title, String message);

    void showLoading(boolean visible);

    void showRatingDialog();

    void showUpdate(ClientUpdateInfo clientUpdateInfo);

    void showTitle(String title);

    void showPush(Push push);

    void openDeeplink(Deeplink deeplink);
}
