/*
 * Supplies the MpsRoomDb by passing a Context, read from the provider on each get() call, to
 * AppModule's provideRoomDb.
 */
package app.di2;

import android.content.Context;
import at.apa.pdfwlclient.data.local.room.MpsRoomDb;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseFactory2 implements Factory<MpsRoomDb> {
  private final AppModule component;

  private final javax.inject.Provider<Context> contextProvider;

  public DatabaseFactory2(AppModule component, javax.inject.Provider<Context> contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  public static DatabaseFactory2 create(AppModule component, javax.inject.Provider<Context> contextProvider) {
    return new DatabaseFactory2(component, contextProvider);
  }

  public static MpsRoomDb provide(AppModule instance, Context context) {
    // A null database from provideRoomDb raises NullPointerException. This class caches nothing,
    // so whether each call yields a new database is decided by the module.
    return Preconditions.checkNotNullFromProvides(instance.provideRoomDb(context));
  }

  @Override
  public MpsRoomDb get() {
    return provide(component, contextProvider.get());
  }
}
