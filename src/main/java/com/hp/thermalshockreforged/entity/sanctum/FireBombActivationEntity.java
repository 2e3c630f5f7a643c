/*
 * A hidden, immovable, undamageable entity that carries a fire bomb's countdown and then detonates
 * it at a fixed anchor point. submit spawns it armed, and onAddedToLevel and each tick hand its
 * UUID to ServerEndTickTasks, which calls endTick. endTick counts remaining down and, when it
 * reaches zero, runs the blast once: a sound, setting nearby pyro_weak entities on fire, a
 * particle, and breaking surge pylon blocks for loot. The anchor, dimension, counter and flags are
 * saved, so a countdown in progress survives a reload.
 */
package com.hp.thermalshockreforged.entity.sanctum;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerContent;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class FireBombActivationEntity extends Entity implements ServerEndTickTask {
    /**
     * Entity types in this tag are the only ones the blast sets on fire.
     */
    private static final TagKey<EntityType<?>> PYRO_WEAK = TagKey.create(Registries.ENTITY_TYPE,
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "pyro_weak"));

    private Vec3 anchor = Vec3.ZERO;
    /**
     * Dimension identifier recorded at submit; any later level whose identifier differs makes the
     * entity discard itself without exploding.
     */
    private String dimension = "";
    /**
     * Number of endTick calls left before detonation; the last call, which takes it from 1 to 0,
     * fires the blast.
     */
    private int remaining = 20;
    private boolean armed;
    /**
     * Set just before detonation, so any endTick or tick that runs afterwards discards the entity
     * instead of exploding again.
     */
    private boolean consumed;

    public FireBombActivationEntity(EntityType<? extends FireBombActivationEntity> type,
            Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Returns false when the entity cannot be created or added, and FireBombItem then keeps the
     * bomb in the stack. The fields are set before addFreshEntity, so onAddedToLevel already sees
     * the entity as armed and schedules it.
     */
    public static boolean submit(ServerLevel level, Vec3 position) {
        FireBombActivationEntity task = SanctumContent.FIRE_BOMB_ACTIVATION
                .get().create(level, EntitySpawnReason.TRIGGERED);
        if (task == null) {
            return false;
        }
        task.anchor = position;
        task.setPos(position);
        task.dimension = level.dimension().identifier().toString();
        task.armed = true;
        return level.addFreshEntity(task);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean canTeleport(Level from, Level to) {
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        return false;
    }

    /**
     * Runs both for a fresh spawn and when a saved entity loads, so a countdown restored by
     * readAdditionalSaveData resumes without a new submit.
     */
    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (armed && !consumed && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server) {
            if (!armed || consumed
                    || !dimension.equals(server.dimension().identifier().toString())) {
                discard();
                return;
            }
            // Pins the entity back to its anchor each tick, so the blast position stays where the
            // bomb was used.
            setPos(anchor);
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel level) {
        if (isRemoved() || !armed || consumed
                || !dimension.equals(level.dimension().identifier().toString())) {
            discard();
            return;
        }
        // With remaining at 20 after submit, this reschedules on the first 19 calls and detonates
        // on the 20th.
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        // Marked consumed and discarded before any effects, so a further scheduled call stops at
        // the guard above.
        consumed = true;
        discard();
        level.playSound(null, BlockPos.containing(anchor),
                BuiltInRegistries.SOUND_EVENT.getValue(
                        Identifier.fromNamespaceAndPath("thermal_shock_reforged",
                                "flarecoreexplode")),
                SoundSource.NEUTRAL,
                1f,
                1f);
        // The box is a cube reaching 3 blocks from the anchor along each axis, not a sphere.
        for (Entity entity : level.getEntitiesOfClass(Entity.class,
                new AABB(anchor, anchor).inflate(3.0), entity -> entity.is(PYRO_WEAK))) {
            entity.igniteForSeconds(300f);
        }
        level.sendParticles(CavebloomerContent.RED_EXPLODE.get(), anchor.x, anchor.y, anchor.z, 1,
                0.001, 0.001, 0.001, 0.0);
        int pylons = 0;
        for (int y = 0; y < 3; y++) {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    // Only blocks inside the upper half-ellipsoid (radii 2, 3, 2) are affected
                    double distance = x * x / 4.0 + y * y / 9.0 + z * z / 4.0;
                    // Worked cases: (2,0,0) gives 1.0 and is kept, (2,0,1) gives 1.25 and is
                    // skipped, (1,2,1) gives 0.25+0.444+0.25≈0.94 and is kept.
                    if (distance > 1.0) {
                        continue;
                    }
                    BlockPos pos = BlockPos.containing(anchor.x + x, anchor.y + y, anchor.z + z);
                    // Only surge pylons that are actually destroyed are counted and produce loot;
                    // destroyBlock is passed false, so the block drops nothing of its own.
                    if (!level.getBlockState(pos).is(GeoDecorContent.block(GeoDecorKind.SURGE_PYLON))
                            || !level.destroyBlock(pos, false)) {
                        continue;
                    }
                    pylons++;
                    // With block drops turned off, a destroyed pylon still counts but yields
                    // neither cores nor experience.
                    if (!level.getGameRules().get(GameRules.BLOCK_DROPS)) {
                        continue;
                    }
                    // The bound is re-rolled on every iteration
                    for (int drop = 0; drop < ThreadLocalRandom.current().nextInt(1, 4); drop++) {
                        ItemEntity item = new ItemEntity(level, anchor.x + x, anchor.y + y,
                                anchor.z + z,
                                new ItemStack(GeoDecorContent.item(GeoDecorKind.PYLON_CORE)));
                        item.setPickUpDelay(10);
                        level.addFreshEntity(item);
                    }
                    // One experience orb of 10 to 24 points per destroyed pylon.
                    level.addFreshEntity(new ExperienceOrb(level, anchor.x + x, anchor.y + y,
                            anchor.z + z, ThreadLocalRandom.current().nextInt(10, 25)));
                }
            }
        }
        ThermalShockReforged.LOGGER.debug(
                "Fire bomb detonation completed: position={}, dimension={}, pylons={}", anchor,
                dimension, pylons);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putDouble("FireBombX", anchor.x);
        output.putDouble("FireBombY", anchor.y);
        output.putDouble("FireBombZ", anchor.z);
        output.putString("FireBombDimension", dimension);
        output.putInt("FireBombRemaining", remaining);
        output.putBoolean("FireBombArmed", armed);
        output.putBoolean("FireBombConsumed", consumed);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        anchor = new Vec3(input.getDoubleOr("FireBombX", 0),
                input.getDoubleOr("FireBombY", 0),
                input.getDoubleOr("FireBombZ", 0));
        dimension = input.getStringOr("FireBombDimension", "");
        // A save without a counter reads as 0 and is clamped to 1, so it detonates on the first
        // endTick after loading.
        remaining = Math.clamp(input.getIntOr("FireBombRemaining", 0), 1, 20);
        consumed = input.getBooleanOr("FireBombConsumed", false);
        // The entity is re-armed only if the saved anchor is finite and the dimension parses as an
        // identifier; otherwise its next tick or endTick discards it.
        armed = input.getBooleanOr("FireBombArmed", false)
                && Double.isFinite(anchor.x)
                && Double.isFinite(anchor.y)
                && Double.isFinite(anchor.z)
                && Identifier.tryParse(dimension) != null;
    }
}
