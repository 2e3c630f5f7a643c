/*
 * An invisible, undamageable entity that eats a ferro cake for one player across three timed
 * phases. begin checks the cake and player, tags the cake's persistent data with the task's UUID,
 * spawns the task, starts the cake animation and feeds the player once. After that the task is
 * rescheduled through ServerEndTickTasks. Each endTick counts down five calls per phase, plays a
 * sound and feeds the owner, and once the third phase ends it removes the cake if the UUID tag
 * still matches. Every field is saved and loaded so a task can survive a reload.
 */
package com.hp.thermalshockreforged.content.food;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.decor.geo.FerroCakeBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorBlockEntity;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Invisible task entity anchored at a ferro cake that eats it in three timed phases. */
public final class FerroCakeConsumption extends Entity implements ServerEndTickTask {
    /**
     * Refuses all damage, so nothing can kill the task before it finishes.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");
    /**
     * A tiny, fire-immune type that cannot be created by the summon command.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FerroCakeConsumption>> TYPE =
            TYPES.register("ferro_cake_consumption", () -> EntityType.Builder
                    .of(FerroCakeConsumption::new, MobCategory.MISC)
                    .noSummon().fireImmune().sized(0.01F, 0.01F)
                    .clientTrackingRange(0).updateInterval(20)
                    .build(ThermalShockReforged.entityKey("ferro_cake_consumption")));
    /**
     * Key in the cake's persistent data that holds the owning task's UUID. A cake is removed or
     * rolled back only when this tag matches.
     */
    private static final String TOKEN = "FerroCakeConsumption";
    private UUID owner;
    /**
     * A snapshot of the owner's death count. Feeding is skipped once it changes, so a player who
     * died and respawned is not fed.
     */
    private int ownerDeaths;
    private BlockPos anchor = BlockPos.ZERO;
    /**
     * Dimension id as a string. A task that finds itself in any other dimension discards itself.
     */
    private String dimension = "";
    /**
     * phase runs from 1 to 3, and remaining counts the endTick calls left in the current phase,
     * starting at 5.
     */
    private int phase = 1;
    private int remaining = 5;
    /**
     * Set only by begin or by a load that has an owner and a parsable dimension. A task that is
     * not armed discards itself.
     */
    private boolean armed;
    private boolean consumed;

    public FerroCakeConsumption(EntityType<? extends FerroCakeConsumption> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
    }

    /**
     * Returns false if the player is dead, the entity is not a ferro cake, the block entity at pos
     * has been replaced, or slicecount is already 1, which marks a consumption in progress. It
     * returns true only once the task is in the world.
     */
    public static boolean begin(ServerLevel level, BlockPos pos, GeoDecorBlockEntity cake, ServerPlayer player) {
        if (!player.isAlive() || cake.kind != GeoDecorKind.FERRO_CAKE
                || level.getBlockEntity(pos) != cake || cake.getPersistentData().getDoubleOr("slicecount", 0) == 1)
            return false;
        FerroCakeConsumption task = TYPE.get().create(level, EntitySpawnReason.TRIGGERED);
        if (task == null) return false;
        task.owner = player.getUUID(); task.ownerDeaths = player.getStats().getValue(Stats.CUSTOM, Stats.DEATHS);
        task.anchor = pos.immutable(); task.dimension = level.dimension().identifier().toString(); task.armed = true;
        task.setPos(pos.getX(), pos.getY(), pos.getZ());
        CompoundTag data = cake.getPersistentData();
        // Previous tag values are captured before being overwritten, so a failed spawn can restore
        // them.
        Tag oldSlice = data.get("slicecount");
        Tag oldTask = data.get(TOKEN);
        data.putDouble("slicecount", 1);
        data.store(TOKEN, UUIDUtil.CODEC, task.getUUID()); cake.setChanged();
        // A failed spawn, or a cake replaced during the spawn, discards the task and backs out the
        // cake's tags.
        if (!level.addFreshEntity(task) || level.getBlockEntity(pos) != cake) {
            task.discard();
            // Roll the cake's tags back only if they still belong to this task.
            if (level.getBlockEntity(pos) == cake && data.read(TOKEN, UUIDUtil.CODEC).isPresent()
                    && data.read(TOKEN, UUIDUtil.CODEC).orElseThrow().equals(task.getUUID())) {
                if (oldSlice == null) data.remove("slicecount"); else data.put("slicecount", oldSlice);
                if (oldTask == null) data.remove(TOKEN); else data.put(TOKEN, oldTask); cake.setChanged();
            }
            return false;
        }
        level.sendBlockUpdated(pos, level.getBlockState(pos), level.getBlockState(pos), Block.UPDATE_ALL);
        level.playSound(null, pos, SoundEvents.HONEY_BLOCK_BREAK, SoundSource.NEUTRAL, 1, 1);
        level.playSound(null, pos, BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "nomnomnom")),
                SoundSource.NEUTRAL, .8F, 1);
        // CAKE_ANIMATION 1 starts the eating animation on the cake block.
        level.setBlock(pos, level.getBlockState(pos).setValue(FerroCakeBlock.CAKE_ANIMATION, 1), Block.UPDATE_ALL);
        // First of up to four feeds, each worth 3 food with saturation modifier .5; the other
        // three come at the end of each phase. Resistance lasts 260 ticks at amplifier 1.
        feed(player); player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 260, 1));
        ThermalShockReforged.LOGGER.debug("Ferro cake consumption started: player={}, position={}, dimension={}, task={}",
                player.getUUID(), pos, task.dimension, task.getUUID());
        return true;
    }

    private static void feed(ServerPlayer player) {
        player.getFoodData().eat(3, .5F);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public boolean canTeleport(Level from, Level to) {
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Also runs when a saved task is loaded, which restarts the end-tick schedule for an
        // armed, unfinished task.
        if (armed && !consumed && level() instanceof ServerLevel server) ServerEndTickTasks.schedule(server, getUUID());
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        if (!armed || consumed || !dimension.equals(server.dimension().identifier().toString())) {
            discard();
        } else {
            // Pins the entity to the cake each tick, since it has no physics to hold it there.
            setPos(anchor.getX(), anchor.getY(), anchor.getZ());
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel level) {
        if (isRemoved() || !armed || consumed || !dimension.equals(level.dimension().identifier().toString())) {
            discard(); return;
        }
        // The decrement comes before the test. From 5, calls leave 4, 3, 2 and 1 and reschedule,
        // and the fifth call ends the phase, so three phases take 15 calls.
        if (--remaining > 0) { ServerEndTickTasks.schedule(level, getUUID()); return; }
        // phase is captured before it advances, so the sounds, feeding and cake removal below
        // refer to the phase that just ended.
        int current = phase;
        if (phase == 3) { consumed = true; discard(); } else { phase++; remaining = 5; ServerEndTickTasks.schedule(level, getUUID()); }
        // At the end of phase 3 the cake is removed only if it is still a ferro cake carrying this
        // task's token.
        if (current == 3 && level.getBlockState(anchor).is(GeoDecorContent.block(GeoDecorKind.FERRO_CAKE))
                && level.getBlockEntity(anchor) instanceof GeoDecorBlockEntity cake) {
            CompoundTag data = cake.getPersistentData();
            // Only remove the cake if it still carries this task's token.
            if (data.read(TOKEN, UUIDUtil.CODEC).isPresent()
                    && data.read(TOKEN, UUIDUtil.CODEC).orElseThrow().equals(getUUID()))
                level.setBlock(anchor, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        // Pitch rises with the phase, giving values 2, 3 and 4 for phases 1 to 3.
        level.playSound(null, anchor, SoundEvents.HONEY_BLOCK_BREAK, SoundSource.NEUTRAL, 1, current + 1);
        if (current == 3) level.playSound(null, anchor, SoundEvents.PLAYER_BURP, SoundSource.NEUTRAL, 1, 1);
        // The lookup returns null when the owner is offline, in which case feeding is skipped.
        ServerPlayer player = owner == null ? null : level.getServer().getPlayerList().getPlayer(owner);
        if (player != null && player.isAlive() && player.getStats().getValue(Stats.CUSTOM, Stats.DEATHS) == ownerDeaths) feed(player);
    }

    @Override protected void addAdditionalSaveData(ValueOutput output) {
        // The owner key is left out when owner is null. A load then finds no owner and leaves the
        // task unarmed.
        if (owner != null) output.putString("CakeOwner", owner.toString());
        output.putInt("CakeOwnerDeaths", ownerDeaths); output.putLong("CakeAnchor", anchor.asLong());
        output.putString("CakeDimension", dimension); output.putInt("CakePhase", phase);
        output.putInt("CakeRemaining", remaining); output.putBoolean("CakeArmed", armed);
        output.putBoolean("CakeConsumed", consumed);
    }
    @Override protected void readAdditionalSaveData(ValueInput input) {
        owner = input.getString("CakeOwner").map(UUID::fromString).orElse(null);
        ownerDeaths = Math.max(0, input.getIntOr("CakeOwnerDeaths", 0));
        anchor = BlockPos.of(input.getLongOr("CakeAnchor", 0)); dimension = input.getStringOr("CakeDimension", "");
        // Out-of-range or missing values are clamped: a missing phase reads 0 and becomes 1, and
        // remaining is kept between 1 and 5.
        phase = Math.clamp(input.getIntOr("CakePhase", 0), 1, 3); remaining = Math.clamp(input.getIntOr("CakeRemaining", 0), 1, 5);
        // A task without an owner or with a dimension that does not parse loads unarmed and
        // discards itself on its next tick.
        armed = input.getBooleanOr("CakeArmed", false) && owner != null && Identifier.tryParse(dimension) != null;
        consumed = input.getBooleanOr("CakeConsumed", false); noPhysics = true; setNoGravity(true);
    }
}
