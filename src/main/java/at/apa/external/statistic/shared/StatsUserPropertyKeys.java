/*
 * Groups five user-property key strings as constants; the private constructor leaves INSTANCE as
 * the only object.
 */
package at.apa.external.statistic.shared;

public final class StatsUserPropertyKeys {

    public static final StatsUserPropertyKeys INSTANCE = new StatsUserPropertyKeys();

    /**
     * These are compile-time constants inlined into callers, so a changed value takes effect only
     * in code recompiled against it.
     */
    public static final String ABO_NUMBER_USER_PROPERTY_KEY = "aboNumber";

    public static final String FREE_DAYS_ACTIVE_USER_PROPERTY_KEY = "freedaysActive";

    public static final String LOGGED_IN_USER_PROPERTY_KEY = "userLoggedIn";

    public static final String PUSH_PERMISSION_USER_PROPERTY_KEY = "pushPermission";

    public static final String REGION_USER_PROPERTY_KEY = "region";

    private StatsUserPropertyKeys() {
    }
}
