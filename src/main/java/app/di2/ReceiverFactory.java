package app.di2;

import android.content.Context;
import app.dao.SettingsCredentialsDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a SettingsCredentialsDao from AppModule.providePageDao, which takes the Context read
 * from contextProvider on each get().
 */
public final class ReceiverFactory implements Factory {
  private final AppModule component;

  private final Provider contextProvider;

  public ReceiverFactory(AppModule component, Provider contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsCredentialsDao get() {
    return provideReceiver(component, (Context) contextProvider.get());
  }

  public static ReceiverFactory create(AppModule component, Provider contextProvider) {
    return new ReceiverFactory(component, contextProvider);
  }

  public static SettingsCredentialsDao provideReceiver(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providePageDao(context));
  }
}
