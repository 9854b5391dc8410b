/*
 * Five archive spans, from last week through all, plus an EnumEntries list built once from
 * values().
 */
package search;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ArchiveRange {
    LAST_WEEK, LAST_MONTH, LAST_QUARTER, LAST_YEAR, ALL;
    private final static EnumEntries<ArchiveRange> $ENTRIES
        = EnumEntriesKt.enumEntries(ArchiveRange.values());
}
