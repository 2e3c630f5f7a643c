// Stand-in for Minecraft's EntityDataSerializers: the serializers the mod and the entity stand-ins use.
package net.minecraft.network.syncher;

import java.util.List;

public final class EntityDataSerializers {
    /**
     * These serializers only copy by returning the same value, whereas Minecraft's also carry a
     * network codec.
     */
    public static final EntityDataSerializer<Byte> BYTE = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<Integer> INT = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<Long> LONG = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<Float> FLOAT = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<String> STRING = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<Boolean> BOOLEAN = EntityDataSerializer.forValueType();
    public static final EntityDataSerializer<List<?>> LIST = EntityDataSerializer.forValueType();

    private EntityDataSerializers() {}
}
