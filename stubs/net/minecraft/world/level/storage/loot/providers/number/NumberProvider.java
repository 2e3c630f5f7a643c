// Stand-in for Minecraft's NumberProvider: a constant or uniform number rolled in a loot context.
package net.minecraft.world.level.storage.loot.providers.number;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.level.storage.loot.LootContext;

public interface NumberProvider {
    float getFloat(LootContext context);
    default int getInt(LootContext context) { return Math.round(getFloat(context)); }
    String type();

    record Constant(float value) implements NumberProvider {
        static final MapCodec<Constant> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(Codec.FLOAT.fieldOf("value").forGetter(Constant::value)).apply(i, Constant::new));
        @Override public float getFloat(LootContext context) { return value; }
        @Override public String type() { return "minecraft:constant"; }
    }

    record Uniform(NumberProvider min, NumberProvider max) implements NumberProvider {
        static final MapCodec<Uniform> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                NumberProvider.CODEC.fieldOf("min").forGetter(Uniform::min), NumberProvider.CODEC.fieldOf("max").forGetter(Uniform::max)).apply(i, Uniform::new));
        /**
         * Minecraft returns min when min is not below max; in this stub, a max below min gives a
         * value between the two.
         */
        @Override public float getFloat(LootContext context) {
            float lo = min.getFloat(context), hi = max.getFloat(context);
            return lo + context.getRandom().nextFloat() * (hi - lo);
        }
        @Override public int getInt(LootContext context) {
            int lo = min.getInt(context), hi = max.getInt(context);
            return hi <= lo ? lo : lo + context.getRandom().nextInt(hi - lo + 1);
        }
        @Override public String type() { return "minecraft:uniform"; }
    }

    // A plain number, or {"type": "minecraft:constant"|"minecraft:uniform", ...}.
    Codec<NumberProvider> CODEC = Codec.recursive(self -> Codec.withAlternative(
            Codec.STRING.<NumberProvider>dispatch("type", NumberProvider::type, t -> switch (t.startsWith("minecraft:") ? t.substring(10) : t) {
                case "uniform" -> Uniform.CODEC;
                // Any other type decodes as constant in this stub; Minecraft fails on unknown
                // types and also has binomial and other providers.
                default -> Constant.CODEC;
            }),
            Codec.FLOAT.xmap(Constant::new, p -> p.value())));
}
