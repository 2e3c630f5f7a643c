// Stand-in for the vanilla loot conditions data may name: random_chance, survives_explosion, killed_by_player, inverted, block_state_property.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class VanillaConditions {
    public record RandomChance(float chance) implements LootItemCondition {
        static final MapCodec<RandomChance> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(Codec.FLOAT.fieldOf("chance").forGetter(RandomChance::chance)).apply(i, RandomChance::new));
        @Override public MapCodec<RandomChance> codec() { return CODEC; }
        @Override public boolean test(LootContext context) { return context.getRandom().nextFloat() < chance; }
    }

    public record SurvivesExplosion() implements LootItemCondition {
        static final MapCodec<SurvivesExplosion> CODEC = MapCodec.unit(new SurvivesExplosion());
        @Override public MapCodec<SurvivesExplosion> codec() { return CODEC; }
        @Override public boolean test(LootContext context) {
            Float r = context.getOptionalParameter(LootContextParams.EXPLOSION_RADIUS);
            return r == null || context.getRandom().nextFloat() <= 1.0F / r;
        }
    }

    public record KilledByPlayer() implements LootItemCondition {
        static final MapCodec<KilledByPlayer> CODEC = MapCodec.unit(new KilledByPlayer());
        @Override public MapCodec<KilledByPlayer> codec() { return CODEC; }
        @Override public boolean test(LootContext context) { return context.hasParameter(LootContextParams.LAST_DAMAGE_PLAYER); }
    }

    public record Inverted(LootItemCondition term) implements LootItemCondition {
        static final MapCodec<Inverted> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(LootItemCondition.DIRECT_CODEC.fieldOf("term").forGetter(Inverted::term)).apply(i, Inverted::new));
        @Override public MapCodec<Inverted> codec() { return CODEC; }
        @Override public boolean test(LootContext context) { return !term.test(context); }
    }

    // The broken block is the named one, with each named property at the given value.
    public record BlockStateProperty(Holder<Block> block, Map<String, String> properties) implements LootItemCondition {
        /**
         * Each property value must be a plain string that matches exactly here, whereas
         * Minecraft's block_state_property condition also accepts an object with min and max
         * bounds for a value; this codec fails to decode such an object.
         */
        static final MapCodec<BlockStateProperty> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                BuiltInRegistries.BLOCK.holderByNameCodec().fieldOf("block").forGetter(BlockStateProperty::block),
                Codec.unboundedMap(Codec.STRING, Codec.STRING).optionalFieldOf("properties", Map.of()).forGetter(BlockStateProperty::properties)
        ).apply(i, BlockStateProperty::new));
        @Override public MapCodec<BlockStateProperty> codec() { return CODEC; }
        @Override public boolean test(LootContext context) {
            BlockState state = context.getOptionalParameter(LootContextParams.BLOCK_STATE);
            if (state == null || !state.is(block)) return false;
            for (Map.Entry<String, String> e : properties.entrySet()) {
                Property<?> property = state.getBlock().getStateDefinition().getProperty(e.getKey());
                if (property == null || !e.getValue().equals(valueName(state, property))) return false;
            }
            return true;
        }
        private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) { return property.getName(state.getValue(property)); }
    }

    private VanillaConditions() {}

    public static void bootstrap() {
        register("random_chance", RandomChance.CODEC);
        register("survives_explosion", SurvivesExplosion.CODEC);
        register("killed_by_player", KilledByPlayer.CODEC);
        register("inverted", Inverted.CODEC);
        register("block_state_property", BlockStateProperty.CODEC);
    }

    private static void register(String id, MapCodec<? extends LootItemCondition> codec) {
        Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE, Identifier.withDefaultNamespace(id), codec);
    }
}
