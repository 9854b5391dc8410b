package app.dao;

import kotlin.coroutines.Continuation;

/**
 * Settings addressed by string key; every method returns Object and takes a trailing Continuation argument.
 */
public interface SettingsDao extends BaseDao {

    Object updateSetting(String key, String value, Continuation $completion);

    Object getSettingOrNull(String key, Continuation $completion);

    Object getAllSettings(Continuation $completion);

    Object insertSetting(String key, String value, Continuation $completion);

    Object setFlag(String key, boolean value, Continuation $completion);

    Object getSettingValue(String key, Continuation $completion);

    Object saveSetting(String key, String value, Continuation $completion);

    Object deleteSetting(String key, Continuation $completion);
}
