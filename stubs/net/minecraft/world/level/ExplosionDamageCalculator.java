// Stand-in for Minecraft's ExplosionDamageCalculator: which blocks an explosion breaks and how much it hurts entities.
package net.minecraft.world.level;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class ExplosionDamageCalculator {
    public Optional<Float> getBlockExplosionResistance(Explosion explosion, BlockGetter level, BlockPos pos, BlockState state, FluidState fluid) {
        if (state.isAir() && fluid.isEmpty()) return Optional.empty();
        return Optional.of(Math.max(state.getExplosionResistance(level, pos, explosion), fluid.getExplosionResistance()));
    }

    public boolean shouldBlockExplode(Explosion explosion, BlockGetter level, BlockPos pos, BlockState state, float power) { return true; }
    public boolean shouldDamageEntity(Explosion explosion, Entity entity) { return !entity.ignoreExplosion(explosion); }
    public float getKnockbackMultiplier(Entity entity) { return 1.0F; }

    public float getEntityDamageAmount(Explosion explosion, Entity entity, float seenPercent) {
        float diameter = explosion.radius() * 2.0F;
        double exposure = (1.0 - Math.sqrt(entity.distanceToSqr(explosion.center())) / diameter) * seenPercent;
        return (float) ((exposure * exposure + exposure) / 2.0 * 7.0 * diameter + 1.0);
    }
}
