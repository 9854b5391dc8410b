/*
 * Supplies the Moshi instance that AppModule.createMoshi builds, passed through
 * Preconditions.checkNotNull. IomProcessorFactory, MultiIdentifierFactory and UploaderFactory take
 * providers of Moshi, and every get calls into the same stored module.
 */
package app.quavato;

import com.squareup.moshi.Moshi;

import measurementinject.Preconditions;

public final class MoshiFactory implements measurementinject.Provider<Moshi> {
    private final AppModule moduleProvider;

    public MoshiFactory(AppModule moduleProvider) {
        this.moduleProvider = moduleProvider;
    }

    public static MoshiFactory create(AppModule moduleProvider) {
        return new MoshiFactory(moduleProvider);
    }

    public static Moshi provideMoshi(AppModule appModule) {
        return Preconditions.checkNotNull(appModule.createMoshi());
    }

    @Override
    public Moshi get() {
        return provideMoshi(moduleProvider);
    }
}
