package app.dao;

import at.apa.pdfwlclient.data.model.api.ClientUpdateInfo;

import kotlin.coroutines.Continuation;

/**
 * getLatest completes through the continuation with one stored row, or with null when none exists.
 */
public interface ClientUpdateInfoDao extends BaseDao {
  public Object getLatest(Continuation<? super ClientUpdateInfo> param0);
}
