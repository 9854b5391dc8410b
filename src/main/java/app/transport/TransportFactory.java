/*
 * Supplies a storage.EventStore that DataManager.provideStorage builds from a Context, an
 * EventDao, a TransportClient and a TransportConfig, with the result passed through
 * Preconditions.checkNotNull. This EventStore is a different type from the datatransport
 * EventStore that EventScheduler persists into. The providers are stored unresolved, and all four
 * are fetched on each get in the order context, DAO, client, config.
 */
package app.transport;

import android.content.Context;

import transportinject.Factory;
import transportinject.Preconditions;
import storage.EventStore;
import storage.TransportClient;
import persistence.EventDao;
import config.TransportConfig;
import providers.Provider;

public final class TransportFactory implements Factory<EventStore> {
    private final Provider<Context> contextProvider;
    private final Provider<EventDao> eventDaoProvider;
    /**
     * This client type matches what ClientFactory supplies, and both factories take a
     * TransportConfig.
     */
    private final Provider<TransportClient> clientProvider;
    private final Provider<TransportConfig> configProvider;


    public TransportFactory(Provider<Context> contextProvider, Provider<EventDao> eventDaoProvider, Provider<TransportClient> clientProvider, Provider<TransportConfig> configProvider) {
        this.contextProvider = contextProvider;
        this.eventDaoProvider = eventDaoProvider;
        this.clientProvider = clientProvider;
        this.configProvider = configProvider;
    }


    public static EventStore provideStorage(Context context, EventDao eventDao, TransportClient client, TransportConfig config) {
        return Preconditions.checkNotNull(DataManager.provideStorage(context, eventDao, client, config));

    }

    public static TransportFactory create(Provider<Context> contextProvider, Provider<EventDao> eventDaoProvider, Provider<TransportClient> clientProvider, Provider<TransportConfig> configProvider) {
        return new TransportFactory(contextProvider, eventDaoProvider, clientProvider, configProvider);
    }

    @Override
    public EventStore get() {
        return provideStorage(contextProvider.get(), eventDaoProvider.get(), clientProvider.get(), configProvider.get());
    }
}
