// Stand-in for Minecraft's DamageType: message id and exhaustion of a damage kind (read from data by its codec).
package net.minecraft.world.damagesource;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record DamageType(String msgId, String scaling, float exhaustion, String effects) {
    public static final Codec<DamageType> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("message_id").forGetter(DamageType::msgId),
            Codec.STRING.optionalFieldOf("scaling", "when_caused_by_living_non_player").forGetter(DamageType::scaling),
            Codec.FLOAT.fieldOf("exhaustion").forGetter(DamageType::exhaustion),
            Codec.STRING.optionalFieldOf("effects", "hurt").forGetter(DamageType::effects)
    ).apply(i, DamageType::new));

    public DamageType(String msgId, float exhaustion) { this(msgId, "when_caused_by_living_non_player", exhaustion, "hurt"); }
}
