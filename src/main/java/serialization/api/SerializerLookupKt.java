package serialization.api;

import java.lang.reflect.Type;
import java.util.List;

import kotlinx.serialization.KSerializer;

import functions.Producer;

import reflection.ClassKey;
import reflection.TypeRef;

import registry.SerializerRegistry;

/**
 * Static entry points that only delegate. Lookups by Java Type go to PushEventBus, and all others
 * go to DashboardEvent. Results come back from the delegates unchanged.
 */
public abstract class SerializerLookupKt {
    /**
     * The fallback producer is passed through untouched for the delegate to use.
     */
    public static final KSerializer serializerForTypeArgs(ClassKey key, List typeArgs, Producer fallback) {
        return DashboardEvent.serializerForTypeArgs(key, typeArgs, fallback);
    }

    public static final KSerializer serializerForClass(ClassKey classKey) {
        return DashboardEvent.serializerForClass(classKey);
    }

    public static final KSerializer serializerForJavaType(SerializerRegistry registry, Type javaType) {
        return PushEventBus.serializerForJavaType(registry, javaType);
    }

    public static final KSerializer serializerForTypeRef(SerializerRegistry registry, TypeRef typeRef) {
        return DashboardEvent.serializerForTypeRef(registry, typeRef);
    }

    public static final KSerializer nullableSerializerForClass(ClassKey classKey) {
        return DashboardEvent.nullableSerializerForClass(classKey);
    }

    public static final KSerializer nullableSerializerForJavaType(SerializerRegistry registry, Type javaType) {
        return PushEventBus.nullableSerializerForJavaType(registry, javaType);
    }

    public static final KSerializer nullableSerializerForTypeRef(SerializerRegistry registry, TypeRef typeRef) {
        return DashboardEvent.nullableSerializerForTypeRef(registry, typeRef);
    }

    /**
     * The nullable flag is forwarded as given and applies to every serializer in the returned
     * list.
     */
    public static final List typeArgSerializers(SerializerRegistry registry, List typeArgs, boolean nullable) {
        return DashboardEvent.typeArgSerializers(registry, typeArgs, nullable);
    }
}
