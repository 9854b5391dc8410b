/*
 * Three search scopes, one global and two local, plus an EnumEntries list built once from
 * values().
 */
package search;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ArchiveScope {
    GLOBAL_ARCHIVE, LOCAL_ALL, LOCAL_ISSUE;
    private final static EnumEntries<ArchiveScope> $ENTRIES
        = EnumEntriesKt.enumEntries(ArchiveScope.values());
}
