/*
 * Runs one brimstone cake eating sequence as an invisible, non-physical entity that doubles as an
 * end-of-tick server task. begin checks the player and cake, claims the cake by writing slicecount
 * 1 and this task's UUID into its persistent data, spawns the entity, then feeds the player and
 * plays the first bite. From then on endTick is rescheduled through ServerEndTickTasks, counting
 * five calls per phase across three phases and feeding the owner at each phase end. After phase 3
 * it removes the cake only if the claim token still matches. onAddedToLevel and tick also schedule
 * the task, and the save data keeps the counters across reloads.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;

import java.util.Calendar;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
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
import net.minecraft.world.food.FoodConstants;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Server task for the three-phase brimstone cake bite cycle. */
public final class BrimstoneCakeConsumption extends Entity implements ServerEndTickTask {
    /**
     * Entity type register for the task; register(bus) must attach it before TYPE.get() is called
     * in begin.
     */
    private static final DeferredRegister<EntityType<?>> TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "thermal_shock_reforged");

    /** Internal server task, not tracked by clients. */
    public static final DeferredHolder<EntityType<?>, EntityType<BrimstoneCakeConsumption>> TYPE = TYPES.register("brimstone_cake_consumption", () -> EntityType.Builder.of(BrimstoneCakeConsumption::new, MobCategory.MISC)
            .noSummon()
            .fireImmune()
            .sized(0.01F, 0.01F)
            .clientTrackingRange(0)
            .updateInterval(20)
            .build(ThermalShockReforged.entityKey("brimstone_cake_consumption")));

    /**
     * Persistent-data key on the cake that holds the claiming task's UUID; endTick deletes the
     * cake only while this still equals its own UUID.
     */
    private static final String TOKEN = "BrimstoneCakeConsumption";

    /**
     * Player to feed; may be null after loading, which leaves the task unarmed.
     */
    private UUID owner;
    /**
     * Death statistic captured in begin; a different value later means the owner died after
     * starting, so they get no further food.
     */
    private int ownerDeaths;
    /**
     * Cake position; tick snaps the entity back here and endTick plays sounds and removes the
     * block here.
     */
    private BlockPos anchor = BlockPos.ZERO;
    /**
     * Identifier string of the level where eating began; a task found in any other dimension
     * discards itself.
     */
    private String dimension = "";
    /**
     * Current phase, 1 to 3; phase 3 ending finishes the sequence.
     */
    private int phase = 1;
    /**
     * endTick calls left in the current phase, reset to 5 when a phase advances.
     */
    private int remaining = 5;
    /**
     * Set only by begin or by a load that restores an owner and a parseable dimension; an unarmed
     * task discards itself on its next tick or endTick.
     */
    private boolean armed;
    /**
     * Latched once phase 3 ends, so a reloaded or rescheduled task does nothing more.
     */
    private boolean consumed;

    /**
     * Physics and gravity are disabled so the task stays put at its anchor.
     */
    public BrimstoneCakeConsumption(EntityType<? extends BrimstoneCakeConsumption> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    public static void register(IEventBus bus) {
        TYPES.register(bus);
    }

    /** Claims the cake and begins one server-side consumption sequence. */
    public static boolean begin(ServerLevel level, BlockPos pos, GeoDecorBlockEntity typedCake, ServerPlayer player) {
        // Refuses a dead player, a non-brimstone block entity, a block entity that is no longer at
        // pos, or a cake already marked slicecount 1.0, which means another sequence holds it.
        if (!player.isAlive()
                || typedCake.kind != GeoDecorKind.BRIMSTONE_CAKE
                || level.getBlockEntity(pos) != typedCake
                || typedCake.getPersistentData().getDoubleOr("slicecount", 0.0) == 1.0D) {
            return false;
        }
        // create can return null, in which case nothing on the cake has been touched yet.
        BrimstoneCakeConsumption task = TYPE.get().create(level, EntitySpawnReason.TRIGGERED);
        if (task == null) {
            ThermalShockReforged.LOGGER.debug("Brimstone cake task creation failed: position={}", pos);
            return false;
        }
        task.owner = player.getUUID();
        task.ownerDeaths = player.getStats().getValue(Stats.CUSTOM, Stats.DEATHS);
        task.anchor = pos.immutable();
        task.dimension = level.dimension().identifier().toString();
        task.armed = true;
        task.setPos(pos.getX(), pos.getY(), pos.getZ());
        // The previous slice and token tags are kept so a failed insertion can restore them
        // exactly, removing keys that were absent before.
        CompoundTag data = typedCake.getPersistentData();
        Tag previousSlice = data.get("slicecount");
        Tag previousToken = data.get(TOKEN);
        data.putDouble("slicecount", 1.0D);
        data.store(TOKEN, UUIDUtil.CODEC, task.getUUID());
        typedCake.setChanged();
        // Insertion counts as failed if addFreshEntity refuses, the task was removed during the
        // add, the level maps its UUID to a different entity, or the cake block entity changed
        // meanwhile.
        if (!level.addFreshEntity(task) || task.isRemoved() || level.getEntity(task.getUUID()) != task || level.getBlockEntity(pos) != typedCake) {
            task.discard();
            // Rolls back only if the cake still carries this task's token, so a claim written by
            // some other task is left alone.
            if (level.getBlockEntity(pos) == typedCake && data.read(TOKEN, UUIDUtil.CODEC).isPresent() && data.read(TOKEN, UUIDUtil.CODEC).orElseThrow().equals(task.getUUID())) {
                if (previousSlice == null) {
                    data.remove("slicecount");
                } else {
                    data.put("slicecount", previousSlice);
                }
                if (previousToken == null) {
                    data.remove(TOKEN);
                } else {
                    data.put(TOKEN, previousToken);
                }
                typedCake.setChanged();
            }
            ThermalShockReforged.LOGGER.debug("Brimstone cake task insertion rejected: position={}, task={}", pos, task.getUUID());
            return false;
        }
        level.sendBlockUpdated(pos, level.getBlockState(pos), level.getBlockState(pos), Block.UPDATE_ALL);
        level.playSound(null, pos, SoundEvents.HONEY_BLOCK_BREAK, SoundSource.NEUTRAL, 1.0F, 1.0F);
        level.playSound(null, pos, BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "nomnomnom")), SoundSource.NEUTRAL, 0.8F, 1.0F);
        // Sets CAKE_ANIMATION to 1 to match the task starting in phase 1.
        level.setBlock(pos, level.getBlockState(pos).setValue(BrimstoneCakeBlock.CAKE_ANIMATION, 1), Block.UPDATE_ALL);
        // First of up to four feeds; endTick feeds again at the end of each of the three phases if
        // the owner is still alive and online.
        feed(player);
        // 260 ticks of Fire Resistance at amplifier 1.
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 260, 1));
        ThermalShockReforged.LOGGER.debug("Brimstone cake consumption started: player={}, position={}, dimension={}, task={}", player.getUUID(), pos, task.dimension, task.getUUID());
        return true;
    }

    /**
     * Adds 3 food capped at MAX_FOOD, then 3 saturation capped at the new food level; for example
     * food 5 and saturation 4 become 8 and 7, while food 19 and saturation 19 become 20 and 20.
     */
    private static void feed(ServerPlayer player) {
        FoodData food = player.getFoodData();
        food.setFoodLevel(Math.min(food.getFoodLevel() + 3, FoodConstants.MAX_FOOD));
        food.setSaturation(Math.min(food.getSaturationLevel() + 3.0F, (float) food.getFoodLevel()));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // The task has no tracked state.
    }

    /**
     * Refusing to teleport keeps the task in the level whose dimension it recorded.
     */
    @Override
    public boolean canTeleport(Level from, Level to) {
        return false;
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Schedules on both a fresh spawn and a reload from save, but only while the sequence is
        // armed and not finished.
        if (armed && !consumed && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server) {
            // A task that is unarmed, finished or in a level other than the recorded one removes
            // itself instead of scheduling.
            if (!armed || consumed || !dimension.equals(server.dimension().identifier().toString())) {
                discard();
                return;
            }
            setPos(anchor.getX(), anchor.getY(), anchor.getZ());
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        return false;
    }

    @Override
    public void endTick(ServerLevel level) {
        // Same guards as tick, plus isRemoved, because a scheduled call can arrive after the
        // entity was discarded.
        if (isRemoved() || !armed || consumed || !dimension.equals(level.dimension().identifier().toString())) {
            discard();
            return;
        }
        // Pre-decrement: starting from 5, four calls reschedule and the fifth falls through, so
        // each phase lasts five endTick calls and the whole sequence fifteen.
        if (--remaining > 0) {
            ServerEndTickTasks.schedule(level, getUUID());
            return;
        }
        // Holds the phase that just ended, before the increment, for the pitch, burp, cake removal
        // and advancement checks below.
        int current = phase;
        if (current == 3) {
            consumed = true;
            discard();
        } else {
            phase++;
            remaining = 5;
            ServerEndTickTasks.schedule(level, getUUID());
        }
        // Removes the cake only if its chunk is loaded, the block is still a brimstone cake with a
        // GeoDecorBlockEntity, and that entity's token is this task's UUID.
        if (current == 3 && level.hasChunkAt(anchor) && level.getBlockState(anchor).is(GeoDecorContent.block(GeoDecorKind.BRIMSTONE_CAKE)) && level.getBlockEntity(anchor) instanceof GeoDecorBlockEntity cake) {
            CompoundTag data = cake.getPersistentData();
            if (data.read(TOKEN, UUIDUtil.CODEC).isPresent() && data.read(TOKEN, UUIDUtil.CODEC).orElseThrow().equals(getUUID())) {
                level.setBlock(anchor, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        // Pitch rises with the finished phase: 2, 3 and 4 for phases 1, 2 and 3.
        level.playSound(null, anchor, SoundEvents.HONEY_BLOCK_BREAK, SoundSource.NEUTRAL, 1.0F, current + 1);
        if (current == 3) {
            level.playSound(null, anchor, SoundEvents.PLAYER_BURP, SoundSource.NEUTRAL, 1.0F, 1.0F);
        }
        // Sounds and cake removal have already happened, so an offline, dead or since-died owner
        // only misses the food and advancement.
        ServerPlayer player = owner == null ? null : level.getServer().getPlayerList().getPlayer(owner);
        if (player == null || !player.isAlive() || player.getStats().getValue(Stats.CUSTOM, Stats.DEATHS) != ownerDeaths) {
            return;
        }
        feed(player);
        // Month comes from the server's default-zone calendar; in February, finishing phase 3
        // awards every remaining criterion of the advancement unless it is already done.
        if (current == 3 && Calendar.getInstance().get(Calendar.MONTH) == Calendar.FEBRUARY) {
            AdvancementHolder advancement = level.getServer().getAdvancements().get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "thermofebruary_get"));
            if (advancement != null) {
                AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancement);
                if (!progress.isDone()) {
                    for (String criterion : progress.getRemainingCriteria()) {
                        player.getAdvancements().award(advancement, criterion);
                    }
                }
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Owner is written only when set, so a load without it keeps armed false.
        if (owner != null) {
            output.putString("CakeOwner", owner.toString());
        }
        output.putInt("CakeOwnerDeaths", ownerDeaths);
        output.putLong("CakeAnchor", anchor.asLong());
        output.putString("CakeDimension", dimension);
        output.putInt("CakePhase", phase);
        output.putInt("CakeRemaining", remaining);
        output.putBoolean("CakeArmed", armed);
        output.putBoolean("CakeConsumed", consumed);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // Missing phase or remaining values read as 0 and clamp to 1, so such a task resumes in
        // phase 1 with one endTick call left.
        owner = input.getString("CakeOwner").map(UUID::fromString).orElse(null);
        ownerDeaths = Math.max(0, input.getIntOr("CakeOwnerDeaths", 0));
        anchor = BlockPos.of(input.getLongOr("CakeAnchor", 0L));
        dimension = input.getStringOr("CakeDimension", "");
        phase = Math.clamp(input.getIntOr("CakePhase", 0), 1, 3);
        remaining = Math.clamp(input.getIntOr("CakeRemaining", 0), 1, 5);
        // Requires a stored owner and a dimension string that parses as an identifier; otherwise
        // the task discards itself on its next tick.
        armed = input.getBooleanOr("CakeArmed", false) && owner != null && Identifier.tryParse(dimension) != null;
        consumed = input.getBooleanOr("CakeConsumed", false);
        // Reasserts the non-physical, gravity-free flags after loading.
        noPhysics = true;
        setNoGravity(true);
    }
}
