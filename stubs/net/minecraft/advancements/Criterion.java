// Stand-in for Minecraft's Criterion: a criterion's trigger, with the `to` dimension that a changed_dimension trigger asks for.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import net.minecraft.resources.Identifier;

public record Criterion(Identifier trigger, Optional<Identifier> to) {
    // {"trigger": ..., "conditions": {"to": ...}}; other conditions are not read.
    public static final Codec<Criterion> CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.fieldOf("trigger").forGetter(Criterion::trigger),
            Identifier.CODEC.optionalFieldOf("to").codec().optionalFieldOf("conditions", Optional.empty()).forGetter(Criterion::to)
    ).apply(i, Criterion::new));
}
