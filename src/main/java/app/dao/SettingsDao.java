package app.dao;

import aa.d_2;

/**
 * Settings addressed by string key; every method returns Object and takes a trailing d_2 argument.
 */
public interface SettingsDao extends BaseDao {

    Object updateSetting(String key, String value, d_2 $completion);

    Object getSettingOrNull(String key, d_2 $completion);

    Object getAllSettings(d_2 $completion);

    Object insertSetting(String key, String value, d_2 $completion);

    Object setFlag(String key, boolean value, d_2 $completion);

    Object getSettingValue(String key, d_2 $completion);

    Object saveSetting(String key, String value, d_2 $completion);

    Object deleteSetting(String key, d_2 $completion);
}
