// Stand-in for the game's synced entity data: ids are handed out per class, continuing from the nearest
// superclass that has any; every id of an entity's class gets its default through the Builder.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public final class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_IDS = new HashMap<>();
    private final EntityDataSerializer<?>[] serializers;
    private final Object[] values;

    private SynchedEntityData(EntityDataSerializer<?>[] serializers, Object[] values) {
        this.serializers = serializers;
        this.values = values;
    }

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        // No upper bound is checked here; the game's class rejects ids above 254.
        int id = lastId(owner) + 1;
        LAST_IDS.put(owner, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    private static synchronized int lastId(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            Integer last = LAST_IDS.get(c);
            if (last != null) return last;
        }
        return -1;
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return accessor.serializer().type().cast(values[check(accessor)]);
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        // Only stores the value: no dirty flag is set and the entity is not told of the change,
        // unlike the game's set.
        values[check(accessor)] = accessor.serializer().type().cast(value);
    }

    private int check(EntityDataAccessor<?> accessor) {
        if (accessor.id() >= values.length || serializers[accessor.id()] != accessor.serializer()) {
            throw new IllegalArgumentException("Unknown synced data id " + accessor.id());
        }
        return accessor.id();
    }

    public static final class Builder {
        private final EntityDataSerializer<?>[] serializers;
        private final Object[] values;

        public Builder(Object entity) {
            int size = lastId(entity.getClass()) + 1;
            serializers = new EntityDataSerializer<?>[size];
            values = new Object[size];
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            int id = accessor.id();
            if (id >= values.length) throw new IllegalArgumentException("Synced data id " + id + " is not of this entity's class");
            if (serializers[id] != null) throw new IllegalArgumentException("Duplicate synced data id " + id);
            serializers[id] = accessor.serializer();
            values[id] = accessor.serializer().type().cast(value);
            return this;
        }

        public SynchedEntityData build() {
            for (int id = 0; id < values.length; id++) {
                if (serializers[id] == null) throw new IllegalStateException("Synced data id " + id + " has no default");
            }
            return new SynchedEntityData(serializers, values);
        }
    }
}
