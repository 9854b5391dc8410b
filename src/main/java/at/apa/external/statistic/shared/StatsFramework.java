/*
 * Enumerates nine statistics backends, from Firebase to PianoAnalytics. getEntries returns one
 * cached, declaration-ordered list built once from values().
 */
package at.apa.external.statistic.shared;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StatsFramework {
    Firebase,
    Ivw,
    MpsAnalytics,
    MpsServer,
    RemoteLog,
    Oewa,
    Mapp,
    Cxense,
    PianoAnalytics;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
