// Stand-in for Minecraft's ServerExplosion: a plain sphere explosion that breaks blocks, hurts and pushes entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ServerExplosion implements Explosion {
    private final ServerLevel level;
    private final Entity source;
    private final Vec3 center;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction interaction;
    private final DamageSource damageSource;
    private final ExplosionDamageCalculator calculator;

    public ServerExplosion(ServerLevel level, Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator, Vec3 center,
                           float radius, boolean fire, BlockInteraction interaction) {
        this.level = level;
        this.source = source;
        this.center = center;
        this.radius = radius;
        this.fire = fire;
        this.interaction = interaction;
        this.damageSource = damageSource != null ? damageSource : level.damageSources().explosion(source, getIndirectSourceEntity());
        this.calculator = calculator != null ? calculator : new ExplosionDamageCalculator();
    }

    @Override public Vec3 center() { return center; }
    @Override public float radius() { return radius; }
    @Override public ServerLevel level() { return level; }
    @Override public BlockInteraction getBlockInteraction() { return interaction; }
    @Override public Entity getDirectSourceEntity() { return source; }
    @Override public LivingEntity getIndirectSourceEntity() { return source instanceof LivingEntity l ? l : null; }

    public void explode() {
        List<BlockPos> broken = interaction == BlockInteraction.KEEP ? List.of() : calculateBrokenBlocks();
        hurtEntities();
        for (BlockPos pos : broken) {
            BlockState state = level.getBlockState(pos);
            state.onExplosionHit(level, pos, this, (stack, at) -> net.minecraft.world.level.block.Block.popResource(level, at, stack));
        }
        if (fire) for (BlockPos pos : broken)
            if (level.random.nextInt(3) == 0 && level.getBlockState(pos).isAir() && level.getBlockState(pos.below()).isSolidRender())
                level.setBlockAndUpdate(pos, Blocks.FIRE.defaultBlockState());
    }

    // Every block in the sphere whose resistance the remaining power overcomes (no ray occlusion).
    private List<BlockPos> calculateBrokenBlocks() {
        List<BlockPos> out = new ArrayList<>();
        int r = (int) Math.ceil(radius);
        BlockPos c = BlockPos.containing(center.x, center.y, center.z);
        for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
            BlockPos pos = c.offset(dx, dy, dz);
            double dist = Math.sqrt(Vec3.atCenterOf(pos).distanceToSqr(center));
            if (dist > radius || level.isOutsideBuildHeight(pos)) continue;
            BlockState state = level.getBlockState(pos);
            FluidState fluid = level.getFluidState(pos);
            // Power here falls linearly with each block's distance from the centre, whereas
            // Minecraft walks rays outward and lowers their power by the resistance of each block
            // they pass.
            float power = radius * (0.7F + level.random.nextFloat() * 0.6F) * (float) (1.0 - dist / radius);
            power -= calculator.getBlockExplosionResistance(this, level, pos, state, fluid).map(res -> (res + 0.3F) * 0.3F).orElse(0.0F);
            if (power > 0.0F && !state.isAir() && calculator.shouldBlockExplode(this, level, pos, state, power)) out.add(pos);
        }
        return out;
    }

    private void hurtEntities() {
        float diameter = radius * 2.0F;
        AABB box = new AABB(center.x - diameter - 1, center.y - diameter - 1, center.z - diameter - 1, center.x + diameter + 1, center.y + diameter + 1, center.z + diameter + 1);
        for (Entity e : level.getEntities(source, box, e -> true)) {
            double dist = Math.sqrt(e.distanceToSqr(center)) / diameter;
            if (dist > 1.0 || !calculator.shouldDamageEntity(this, e)) continue;
            // Exposure is fixed at 1 here, so walls never shield an entity, unlike Minecraft,
            // which scales damage and knockback by the share of sample rays from the centre that
            // reach it.
            float seen = 1.0F;
            e.hurtServer(level, damageSource, calculator.getEntityDamageAmount(this, e, seen));
            Vec3 push = e.position().subtract(center);
            double len = push.length();
            if (len == 0.0) continue;
            double strength = (1.0 - dist) * seen * calculator.getKnockbackMultiplier(e);
            e.setDeltaMovement(e.getDeltaMovement().add(push.scale(strength / len)));
        }
    }
}
