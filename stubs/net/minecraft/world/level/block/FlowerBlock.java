// Stand-in for Minecraft's FlowerBlock: a flower on soil with the effects it lends suspicious stew.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.component.SuspiciousStewEffects;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class FlowerBlock extends VegetationBlock {
    private final SuspiciousStewEffects suspiciousStewEffects;

    public FlowerBlock(BlockBehaviour.Properties properties) {
        this(new SuspiciousStewEffects(List.of()), properties);
    }

    public FlowerBlock(Holder<MobEffect> effect, float seconds, BlockBehaviour.Properties properties) {
        this(new SuspiciousStewEffects(List.of(new SuspiciousStewEffects.Entry(effect, (int) Math.floor(seconds * 20.0F)))), properties);
    }

    public FlowerBlock(SuspiciousStewEffects effects, BlockBehaviour.Properties properties) {
        super(properties);
        this.suspiciousStewEffects = effects;
    }

    public SuspiciousStewEffects getSuspiciousEffects() { return suspiciousStewEffects; }
}
