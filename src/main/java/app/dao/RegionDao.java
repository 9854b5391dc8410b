package app.dao;

/**
 * selectRegion only sets a flag and never clears the others; call clearSelection first to keep at
 * most one region selected.
 */
public interface RegionDao extends BaseDao {
    Object clearSelection(aa.d_2 continuation);

    Object deleteAll(aa.d_2 continuation);

    Object selectRegion(String shortCut, aa.d_2 continuation);

    Object getSelectedRegion(aa.d_2 continuation);
}
