/*
 * Supplies a TransportClient by passing the TransportConfig from its provider to
 * ClientModule.provideClient, then sending the result through Preconditions.checkNotNull. The
 * config is fetched anew on each get, and TransportFactory takes a provider of the same client
 * type.
 */
package app.transport;

import transportinject.Factory;
import transportinject.Preconditions;
import storage.TransportClient;
import config.TransportConfig;
import providers.Provider;

public final class ClientFactory implements Factory<TransportClient> {
    private final Provider<TransportConfig> configProvider;

    public ClientFactory(Provider<TransportConfig> configProvider) {
        this.configProvider = configProvider;
    }

    public static TransportClient provideClient(TransportConfig config) {
        return Preconditions.checkNotNull(ClientModule.provideClient(config));
    }

    public static ClientFactory create(Provider<TransportConfig> configProvider) {
        return new ClientFactory(configProvider);
    }

    @Override
    public TransportClient get() {
        return provideClient(configProvider.get());
    }
}
