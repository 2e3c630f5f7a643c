package com.hp.thermalshockreforged.content.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** A sound a recipe plays at the block that runs it. */
public record RecipeSound(Identifier sound, float volume, float pitch) {
    /**
     * Only the sound id is required. Volume and pitch default to 1.
     */
    public static final Codec<RecipeSound> CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.fieldOf("sound").forGetter(RecipeSound::sound),
            Codec.FLOAT.optionalFieldOf("volume", 1F).forGetter(RecipeSound::volume),
            Codec.FLOAT.optionalFieldOf("pitch", 1F).forGetter(RecipeSound::pitch)
    ).apply(i, RecipeSound::new));

    public void play(ServerLevel level, BlockPos pos, SoundSource source) {
        // The event is built from the id, so vanilla and mod sounds play alike. It plays at the
        // block's centre.
        level.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                SoundEvent.createVariableRangeEvent(sound), source, volume, pitch);
    }
}
