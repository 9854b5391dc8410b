package app.dao;

import async.Completion;

/**
 * Both credential methods take username before password. Swapped String arguments still compile.
 */
public interface SettingsCredentialsDao extends BaseDao {
  Object updateDeviceLogCredentials(String username, String password, Completion $completion);

  Object updateEmergencyStatusCredentials(String username, String password,
      Completion $completion);

  Object updatePair(String first, String second, Completion $completion);

  Object replacePair(String first, String second, Completion $completion);
}
