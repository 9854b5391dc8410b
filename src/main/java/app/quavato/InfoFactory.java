/*
 * Builds s_2 objects from an Android Context. get resolves the context provider and passes the
 * value to newInstance, which constructs a new object on each call; create only wraps the
 * provider.
 */
package app.quavato;

import android.content.Context;

import de.infonline.lib.iomb.s_2;
import providers.Provider;

public final class InfoFactory implements measurementinject.Provider<s_2> {
    private final Provider<Context> contextProvider;

    public InfoFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static s_2 newInstance(Context contextProvider) {
        return new s_2(contextProvider);
    }

    public static InfoFactory create(Provider<Context> contextProvider) {
        return new InfoFactory(contextProvider);
    }

    @Override
    public s_2 get() {
        return newInstance(contextProvider.get());
    }
}
