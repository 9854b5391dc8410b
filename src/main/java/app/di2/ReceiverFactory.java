/*
 * Wraps the PageDao module call as a Dagger Factory. get() casts the provider's value to Context
 * and delegates to the static provideReceiver, whose only addition is a null check that throws a
 * NullPointerException.
 */
package app.di2;

import android.content.Context;
import app.dao.PageDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a PageDao from AppModule.providePageDao, which takes the Context read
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
  public PageDao get() {
    // A provider that holds a non-Context object throws a ClassCastException here, before the
    // module is called.
    return provideReceiver(component, (Context) contextProvider.get());
  }

  public static ReceiverFactory create(AppModule component, Provider contextProvider) {
    return new ReceiverFactory(component, contextProvider);
  }

  public static PageDao provideReceiver(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providePageDao(context));
  }
}
