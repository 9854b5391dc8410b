/*
 * Reads branding.json once, in the constructor, into a JSONObject that is not changed afterwards.
 * Every getter looks up one key through the small readers string, url, flag, number and tracker,
 * which supply the defaults, so no getter throws for a missing key. url adds the backend base to
 * relative paths, and tracker reaches into a nested trackers object, where most flags also need
 * the tracker's available flag. Several getters are second names that call another getter.
 * getDeviceId is the one member that consults AppPreferences, which it creates on first use.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import logging.Logger;

/**
 * The app's branding configuration: identity and credentials towards the backend, URLs, feature
 * flags and the trackers the build offers. Read once from the asset file branding.json; a key
 * the file lacks reads as "", false or 0, and so does every key when the file cannot be read
 * (isAssetsLoaded() is then false).
 */
public class AssetsHelper {

    /**
     * Asset path within the app's assets, also used in the log messages.
     */
    static final String FILE_NAME = "branding.json";

    /**
     * Used for the package info, the content resolver, the backend base string and creating
     * AppPreferences.
     */
    private final Context context;

    /**
     * Never null: it is an empty object when nothing was loaded, so lookups need no null checks.
     */
    private final JSONObject config;

    /**
     * False both when the file cannot be read and when its text is not a JSON object.
     */
    private final boolean assetsLoaded;

    /**
     * Null until getDeviceId first needs it.
     */
    private AppPreferences preferences;

    public AssetsHelper(Context context) {
        // Reads the asset before anything else and passes null on failure to the other
        // constructor.
        this(context, readAsset(context));
    }

    /**
     * @param brandingJson the text of the configuration, null when there is none
     */
    AssetsHelper(Context context, String brandingJson) {
        this.context = context;
        JSONObject parsed = null;
        // Null text skips parsing, so assetsLoaded ends up false.
        if (brandingJson != null) {
            try {
                // The text must be a JSON object at the top level. An array or a bare value throws
                // JSONException and is handled like a missing file.
                parsed = new JSONObject(brandingJson);
            } catch (JSONException e) {
                Logger.INSTANCE.error(e, "AssetsHelper -> " + FILE_NAME + " is not valid JSON");
            }
        }
        assetsLoaded = parsed != null;
        // From here on config is fixed; nothing in this class writes to it.
        config = parsed != null ? parsed : new JSONObject();
    }

    private static String readAsset(Context context) {
        // try-with-resources closes the stream on success and on failure.
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in chunks of 8192 bytes until read returns -1, so a file of any size is
            // collected whole.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Bytes are decoded as UTF-8 only once the file is complete, so a multi-byte character
            // split across two chunks still decodes correctly.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            Logger.INSTANCE.error(e, "AssetsHelper -> cannot read " + FILE_NAME);
            // Null means no configuration to the constructor. Only IOException is caught here.
            return null;
        }
    }

    private String string(String key) {
        // A missing key gives "" rather than null. A number or boolean stored under the key is
        // returned as its text, e.g. true gives "true".
        return config.optString(key, "");
    }

    /**
     * A URL of the configuration; one that starts with "/" lies on the backend (R.string.backend_base_url).
     */
    private String url(String key) {
        String value = string(key);
        // Empty or absolute values come back unchanged, so a missing key still gives "".
        if (!value.startsWith("/")) {
            return value;
        }
        String base = context.getString(at.apa.pdfwlclient.whitelabel.R.string.backend_base_url);
        // Trailing slashes of the base are stripped before the value, which starts with one, is
        // appended: a base "base//" and a value "/ping" give "base/ping".
        return base.replaceAll("/+$", "") + value;
    }

    private boolean flag(String key) {
        // A missing key gives false. Android's JSONObject also accepts the strings "true" and
        // "false" here, ignoring case.
        return config.optBoolean(key, false);
    }

    private int number(String key) {
        // A missing or non-numeric value gives 0. A fractional number is truncated, so 2.9 reads
        // as 2.
        return config.optInt(key, 0);
    }

    private JSONObject tracker(String name) {
        // A trackers entry that is absent or not an object counts as empty.
        JSONObject trackers = config.optJSONObject("trackers");
        JSONObject tracker = trackers != null ? trackers.optJSONObject(name) : null;
        // Always returns an object, so callers can use optBoolean without null checks; a missing
        // tracker reads every flag as false.
        return tracker != null ? tracker : new JSONObject();
    }

    private boolean trackerAvailable(String name) {
        return tracker(name).optBoolean("available", false);
    }

    /**
     * A tracker the build does not offer needs no consent, is not on by default and has no
     * setting.
     */
    private boolean trackerFlag(String name, String key) {
        // Example: {"available": false, "consentRequired": true} gives false for consentRequired;
        // with available set to true it gives true.
        return trackerAvailable(name) && tracker(name).optBoolean(key, false);
    }

    public boolean isAssetsLoaded() {
        // Lets callers tell a branding that sets every flag to false from one that failed to load.
        return assetsLoaded;
    }

    // region identity and credentials

    public String getApplicationId() {
        // Identity and credential values are returned exactly as stored, or "" when absent;
        // nothing here checks their form.
        return string("appId");
    }

    public String getAppKey() {
        return string("appKey");
    }

    public String getAppSecret() {
        return string("appSecret");
    }

    public String getClientId() {
        return string("clientId");
    }

    public String getClientSecret() {
        return string("clientSecret");
    }

    /**
     * The client version the backend knows this build by.
     */
    public String getClientVersion() {
        // Also the first part of getClientInfo's result.
        return string("clientVersion");
    }

    /**
     * The client version with the app's version name, e.g. "1.0 (1.0.3)".
     */
    public String getClientInfo() {
        String versionName = "";
        try {
            // Looks up this app's own package. On NameNotFoundException the error is logged and
            // the version name stays empty.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                versionName = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.INSTANCE.error(e, "AssetsHelper -> no package info");
        }
        // Without a version name the result still has the parentheses, e.g. "1.0 ()".
        return getClientVersion() + " (" + versionName + ")";
    }

    /**
     * The id the backend registered this device under, else the device's ANDROID_ID.
     */
    @SuppressLint("HardwareIds")
    public String getDeviceId() {
        // AppPreferences is built from the context on the first call and reused afterwards.
        if (preferences == null) {
            preferences = new AppPreferences(context);
        }
        String deviceId = preferences.getDeviceId();
        // A stored empty string counts as absent, so the system id is used instead.
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    /**
     * Maker, model and Android version, e.g. "Maker X100 (Android 14)".
     */
    public String getDeviceInfo() {
        // Built from the Build fields on every call; nothing is cached.
        return Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * The licence serial of the PDF renderer, as the configuration holds it.
     */
    public String getPdfLicenseSerial() {
        return string("pdfLicenseSerial");
    }

    /**
     * The name of the download directory of earlier versions, "" when there is none.
     */
    public String getLegacyDirectoryName() {
        return string("legacyDirectoryName");
    }

    // endregion

    // region URLs ("" where the branding has none)

    /**
     * The URL NetworkHelper asks to find out whether the server is reachable.
     */
    public String getPingUrl() {
        // As with every URL getter, a path starting with "/" is joined to the backend base and
        // anything else is returned as it is.
        return url("pingUrl");
    }

    public String getWebsiteUrl() {
        return url("websiteUrl");
    }

    public String getFooterWebsiteUrl() {
        return url("footerWebsiteUrl");
    }

    public String forgotPasswordUrl() {
        return url("forgotPasswordUrl");
    }

    public String registerUrl() {
        return url("registerUrl");
    }

    public String getTermsUrl() {
        return url("termsUrl");
    }

    public String getManageLoginUrl() {
        return url("manageLoginUrl");
    }

    public String getTestAboUrl() {
        return url("testAboUrl");
    }

    public String getAboUserWebsiteUrl() {
        return url("aboUserWebsiteUrl");
    }

    public String getSecondaryNavigationUrl() {
        return url("secondaryNavigationUrl");
    }

    public String getSecondaryNavigationUrl2() {
        return url("secondaryNavigationUrl2");
    }

    /**
     * The second website of the side menu.
     */
    public String getWebsite2Url() {
        return url("website2Url");
    }

    /**
     * The form of getAboUserWebsiteUrl() the side menu uses.
     */
    public String getAbouserWebsiteUrl() {
        return getAboUserWebsiteUrl();
    }

    /**
     * The package of the publisher's other app the bottom bar links to, "" for none.
     */
    public String getSwitchAppPackage() {
        return string("switchAppPackage");
    }

    // endregion

    // region login and subscription

    /**
     * The app sells subscriptions: URLs carry the user's session.
     */
    public boolean isAboMode() {
        // Every flag below reads false when its key is missing or the file failed to load.
        return flag("aboMode");
    }

    public boolean hasAboLogin() {
        return flag("aboLogin");
    }

    public boolean isFreeDaysEnabled() {
        return flag("freeDaysEnabled");
    }

    public boolean hasFreeDays() {
        // Reads the same key as isFreeDaysEnabled, so the two cannot differ.
        return isFreeDaysEnabled();
    }

    public boolean isUserNameSplitEnabled() {
        return flag("userNameSplitEnabled");
    }

    /**
     * Whether the payment products are listed without their description.
     */
    public boolean getPaymentProductSettings() {
        return flag("paymentProductHideDescription");
    }

    /**
     * The side menu's websites are opened with the user's session.
     */
    public boolean isWebsiteAuthRequired() {
        return flag("websiteAuthRequired");
    }

    public boolean isAbouserAuthRequired() {
        return flag("abouserAuthRequired");
    }

    /**
     * Abo codes are redeemed on the web auth view rather than on the app's own screen.
     */
    public boolean isVoucherEnabled() {
        return flag("voucherEnabled");
    }

    // endregion

    // region main screen

    public boolean isCalvitraEnabled() {
        // Each main-screen flag maps to its own key; none depends on another.
        return flag("calvitraEnabled");
    }

    public boolean isDashboardEnabled() {
        return flag("dashboardEnabled");
    }

    /**
     * The bottom bar labels only its selected item (else every item).
     */
    public boolean isBottomLabelsShown() {
        return flag("bottomLabelsShown");
    }

    /**
     * The app offers its screen-reader mode (the accessibility shelf).
     */
    public boolean isAccessibilityModeAvailable() {
        return flag("accessibilityModeAvailable");
    }

    /**
     * Latest-issues widgets show the issue's title.
     */
    public boolean shouldShowIssueTitle() {
        return flag("issueTitleShown");
    }

    /**
     * A latest-issues widget with one issue per page may leave out the widget's title.
     */
    public boolean canShowTitle() {
        return shouldShowIssueTitle();
    }

    // endregion

    // region features

    public boolean isAudioEnabled() {
        // Feature flags are independent keys: enabling one enables no other, e.g. isTtsEnabled
        // does not consult isAudioEnabled.
        return flag("audioEnabled");
    }

    public boolean isTtsEnabled() {
        return flag("ttsEnabled");
    }

    public boolean isPodcastEnabled() {
        return flag("podcastEnabled");
    }

    public boolean isBookmarksEnabled() {
        return flag("bookmarksEnabled");
    }

    public boolean isDatePickerEnabled() {
        return flag("datePickerEnabled");
    }

    public boolean isSearchEnabled() {
        return flag("searchEnabled");
    }

    public boolean isShareEnabled() {
        return flag("shareEnabled");
    }

    public boolean isPrintEnabled() {
        return flag("printEnabled");
    }

    public boolean isCustomUserAgentEnabled() {
        return flag("customUserAgentEnabled");
    }

    public boolean isShowExternalEnabled() {
        return flag("showExternalEnabled");
    }

    public boolean isProviderLogoEnabled() {
        return flag("providerLogoEnabled");
    }

    public boolean isProviderPrivacyEnabled() {
        return flag("providerPrivacyEnabled");
    }

    /**
     * Whether the app asks for the device's location (sent with the URLs of web widgets).
     */
    public boolean isLocationEnabled() {
        return flag("locationEnabled");
    }

    /**
     * LocationActivity's name for isLocationEnabled().
     */
    public boolean isIvwLoggingEnabled() {
        return isLocationEnabled();
    }

    public boolean isRatingEnabledInBranding() {
        return flag("ratingEnabled");
    }

    /**
     * Months between two rating dialogs.
     */
    public int getRatingIntervalMonths() {
        // 0 when the key is missing; this class does not check the range.
        return number("ratingIntervalMonths");
    }

    /**
     * Issues the user must have downloaded before the rating dialog is shown.
     */
    public int getRatingMinDownloadedIssues() {
        // 0 when the key is missing; this class sets no lower limit.
        return number("ratingMinDownloadedIssues");
    }

    // endregion

    // region readers

    public boolean isHtmlViewerEnabled() {
        // Reader flags, like the others, default to false, so a branding must turn on each reader
        // feature explicitly.
        return flag("htmlViewerEnabled");
    }

    public boolean isLockArticleReaderEnabled() {
        return flag("lockArticleReaderEnabled");
    }

    public boolean isRessortNavigationEnabled() {
        return flag("ressortNavigationEnabled");
    }

    public boolean isTwoPageModeAvailable() {
        return flag("twoPageModeAvailable");
    }

    public boolean isPureEPaperModeAvailable() {
        // isPureEPaperModeAvailable and isPureEPaperEnabled read different keys, so one can be
        // true without the other.
        return flag("pureEPaperModeAvailable");
    }

    public boolean isPureEPaperEnabled() {
        return flag("pureEPaperEnabled");
    }

    public boolean isTabletAsPhone() {
        return flag("tabletAsPhone");
    }

    public boolean isHeightOptimizedForPhone() {
        return flag("heightOptimizedForPhone");
    }

    public boolean getViewerHeightOptimizedDefault() {
        // This and getDefaultWidthOptimized are read from separate keys and are not checked
        // against each other.
        return flag("viewerHeightOptimizedDefault");
    }

    public boolean getDefaultWidthOptimized() {
        return flag("defaultWidthOptimized");
    }

    public boolean arePageButtonsHidden() {
        return flag("pageButtonsHidden");
    }

    /**
     * 0: no add-on icons on the PDF pages.
     */
    public int getPageLayoutMode() {
        // Also 0 when the key is missing, so a branding without it shows no add-on icons.
        return number("pageLayoutMode");
    }

    /**
     * Where the add-on icons sit on a block: TOP_LEFT, TOP_RIGHT, CENTER_LEFT, CENTER_RIGHT,
     * BOTTOM_LEFT, BOTTOM_RIGHT or CENTER.
     */
    public String getAddonAlignment() {
        // Returned as stored; a value outside the listed names, or "", is passed on unchanged.
        return string("addonAlignment");
    }

    public boolean isSlideshowEnabled() {
        return flag("slideshowEnabled");
    }

    /**
     * From this many images on a block they open as a slideshow; 0: never.
     */
    public int getSlideshowThreshold() {
        // 0 when the key is missing, which means never.
        return number("slideshowThreshold");
    }

    public boolean isImageEnabled() {
        return flag("imageEnabled");
    }

    public boolean isVideoEnabled() {
        return flag("videoEnabled");
    }

    public boolean isWeblinkBlockEnabled() {
        return flag("weblinkBlockEnabled");
    }

    public boolean isWeblinkNewsItemEnabled() {
        return flag("weblinkNewsItemEnabled");
    }

    // endregion

    // region shelves

    public boolean isCalvitraHeroEnabled() {
        // Shelf flags read independent keys; the hero flags of the two shelf types are separate
        // from isHeroIssueEnabled.
        return flag("calvitraHeroEnabled");
    }

    public boolean isGridshelfHeroEnabled() {
        return flag("gridshelfHeroEnabled");
    }

    public boolean isHeroIssueEnabled() {
        return flag("heroIssueEnabled");
    }

    public boolean isHighlightFirstRow() {
        return flag("highlightFirstRow");
    }

    public boolean isIssueDateHidden() {
        return flag("issueDateHidden");
    }

    public boolean isIssueNameAsTitle() {
        return flag("issueNameAsTitle");
    }

    public boolean isIssueNameShown() {
        // isIssueNameShown and isIssueNameVisible read different keys, so they can disagree.
        return flag("issueNameShown");
    }

    public boolean isIssueNameVisible() {
        return flag("issueNameVisible");
    }

    // endregion

    // region trackers: is*LoggingSetting means the tracker's switch applies at all, has*LoggingSetting
    // that the branding shows it to the user

    /**
     * Crashlytics is part of every build, so it has no availability of its own.
     */
    public boolean isCrashlyticsConsentRequired() {
        // Reads the flag straight from the entry, so it is true whenever the entry sets it,
        // whatever available says.
        return tracker("crashlytics").optBoolean("consentRequired", false);
    }

    public boolean isCrashlyticsEnabledByDefault() {
        return tracker("crashlytics").optBoolean("enabledByDefault", false);
    }

    public boolean hasCrashlyticsLoggingSetting() {
        return tracker("crashlytics").optBoolean("loggingSetting", false);
    }

    public boolean isCxenseAvailable() {
        // A tracker's consent, default and setting flags are all false whenever this is false; see
        // trackerFlag.
        return trackerAvailable("cxense");
    }

    public boolean isCxenseConsentRequired() {
        return trackerFlag("cxense", "consentRequired");
    }

    public boolean isCxenseEnabledByDefault() {
        return trackerFlag("cxense", "enabledByDefault");
    }

    public boolean hasCxenseLoggingSetting() {
        return trackerFlag("cxense", "loggingSetting");
    }

    public boolean isCxenseLoggingSetting() {
        // Returns availability, not a loggingSetting key, following the region's rule that the
        // switch applies whenever the tracker is offered.
        return isCxenseAvailable();
    }

    public boolean isFirebaseAvailable() {
        return trackerAvailable("firebase");
    }

    public boolean isFirebaseConsentRequired() {
        return trackerFlag("firebase", "consentRequired");
    }

    public boolean isFirebaseEnabledByDefault() {
        return trackerFlag("firebase", "enabledByDefault");
    }

    public boolean hasFirebaseLoggingSetting() {
        return trackerFlag("firebase", "loggingSetting");
    }

    public boolean isFirebaseLoggingSetting() {
        // Same availability rule as the other is*LoggingSetting getters: there is no separate key.
        return isFirebaseAvailable();
    }

    public boolean isIvwAvailable() {
        return trackerAvailable("ivw");
    }

    public boolean isIvwConsentRequired() {
        return trackerFlag("ivw", "consentRequired");
    }

    public boolean isIvwEnabledByDefault() {
        return trackerFlag("ivw", "enabledByDefault");
    }

    public boolean hasIvwLoggingSetting() {
        return trackerFlag("ivw", "loggingSetting");
    }

    public boolean isIvwLoggingSetting() {
        return isIvwAvailable();
    }

    public boolean isMappAvailable() {
        return trackerAvailable("mapp");
    }

    public boolean isMappConsentRequired() {
        return trackerFlag("mapp", "consentRequired");
    }

    public boolean isMappEnabledByDefault() {
        return trackerFlag("mapp", "enabledByDefault");
    }

    public boolean hasMappLoggingSetting() {
        return trackerFlag("mapp", "loggingSetting");
    }

    public boolean isMappLoggingSetting() {
        return isMappAvailable();
    }

    public boolean isMpsAnalyticsAvailable() {
        return trackerAvailable("mpsAnalytics");
    }

    public boolean isMpsAnalyticsConsentRequired() {
        return trackerFlag("mpsAnalytics", "consentRequired");
    }

    public boolean isMpsAnalyticsEnabledByDefault() {
        return trackerFlag("mpsAnalytics", "enabledByDefault");
    }

    public boolean hasMpsAnalyticsLoggingSetting() {
        return trackerFlag("mpsAnalytics", "loggingSetting");
    }

    public boolean isMpsAnalyticsLoggingSetting() {
        return isMpsAnalyticsAvailable();
    }

    public boolean isOewaAvailable() {
        return trackerAvailable("oewa");
    }

    public boolean isOewaConsentRequired() {
        return trackerFlag("oewa", "consentRequired");
    }

    public boolean isOewaEnabledByDefault() {
        return trackerFlag("oewa", "enabledByDefault");
    }

    public boolean hasOewaLoggingSetting() {
        return trackerFlag("oewa", "loggingSetting");
    }

    public boolean isOewaLoggingSetting() {
        return isOewaAvailable();
    }

    public boolean isPianoAnalyticsAvailable() {
        return trackerAvailable("pianoAnalytics");
    }

    public boolean isPianoAnalyticsConsentRequired() {
        return trackerFlag("pianoAnalytics", "consentRequired");
    }

    public boolean isPianoAnalyticsEnabledByDefault() {
        return trackerFlag("pianoAnalytics", "enabledByDefault");
    }

    public boolean hasPianoAnalyticsLoggingSetting() {
        return trackerFlag("pianoAnalytics", "loggingSetting");
    }

    public boolean isPianoAnalyticsLoggingSetting() {
        return isPianoAnalyticsAvailable();
    }

    // endregion
}
