/*
 * Adds to the base write operations four updates that each take two strings, such as a username
 * and password for device-log or emergency-status credentials.
 */
package app.dao;

import kotlin.coroutines.Continuation;

public interface SettingsCredentialsDao extends BaseDao {
  Object updateDeviceLogCredentials(String username, String password, Continuation $completion);

  Object updateEmergencyStatusCredentials(String username, String password,
      Continuation $completion);

  Object updatePair(String first, String second, Continuation $completion);

  Object replacePair(String first, String second, Continuation $completion);
}
