package app.di2;

import android.content.Context;
import app.dao.SettingsCredentialsDao;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies a SettingsCredentialsDao from AppModule.providePageDao, which takes the Context read
 * from contextProvider on each get().
 */
public final class ReceiverFactory implements b_2 {
  private final AppModule component;

  private final a_2 contextProvider;

  public ReceiverFactory(AppModule component, a_2 contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsCredentialsDao get() {
    return provideReceiver(component, (Context) contextProvider.get());
  }

  public static ReceiverFactory create(AppModule component, a_2 contextProvider) {
    return new ReceiverFactory(component, contextProvider);
  }

  public static SettingsCredentialsDao provideReceiver(AppModule instance, Context context) {
    return d_2.d(instance.providePageDao(context));
  }
}
