package app.dao;

import aa.d_2;

public interface DeviceDao extends BaseDao {
   Object getDevice(d_2 continuation);
}
