/*
 * Adds an operation that takes the device-log and emergency-status URLs in one call.
 */
package app.dao;

import kotlin.coroutines.Continuation;

public interface SettingsUrlDao extends BaseDao {
  Object updateUrls(String deviceLogUrl, String emergencyStatusUrl,
      Continuation $completion);
}
