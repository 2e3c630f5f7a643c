/*
 * A stationary, persistent and mostly invulnerable NPC that opens the concierge main menu when a
 * player interacts with it, or plays a notice animation instead while it is crouched. The crouch
 * release is timed by a 20-bit countdown mask: each notice sets a high bit, each server end tick
 * shifts the mask right, and a bit leaving position 0 clears the crouch. tick, onAddedToLevel and
 * endTick each request another end-tick callback while bits remain, and the mask and crouch flag
 * are saved so a countdown resumes after a reload. A synced texture string and two GeckoLib
 * controllers drive how it looks on the client.
 */
package com.hp.thermalshockreforged.content.npc.concierge;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTask;
import com.hp.thermalshockreforged.world.timing.ServerEndTickTasks;
import com.mojang.serialization.Codec;

import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ConciergeEntity extends PathfinderMob implements GeoEntity, ServerEndTickTask {
    /**
     * Synced to clients so texture() works on both sides; it defaults to "concierge" and is saved
     * under Texture.
     */
    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(ConciergeEntity.class, EntityDataSerializers.STRING);

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    // Bit mask of pending end-of-tick slots; bit 0 is consumed on the next server end tick.
    private int noticeSchedule;

    public ConciergeEntity(EntityType<? extends ConciergeEntity> type, Level level) {
        super(type, level);
        // Drops no experience, shows a translatable name as a visible custom name, and is marked
        // persistent.
        xpReward = 0;
        setCustomName(Component.translatable("entity.thermal_shock_reforged.concierge.display_name"));
        setCustomNameVisible(true);
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Zero movement speed, step height and attack damage keep it in place and harmless, and
        // full knockback resistance stops hits from pushing it.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 75.0D)
                .add(Attributes.ARMOR, 64.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 0.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.STEP_HEIGHT, 0.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "concierge");
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        // Damage tagged as bypassing invulnerability always applies, as does damage whose source
        // entity is a creative player; all other damage, including damage with no source entity,
        // is ignored.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return false;
        }
        return !(source.getEntity() instanceof Player player && player.isCreative());
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The superclass result is discarded, and SUCCESS is returned on both sides while only the
        // server branch acts.
        super.mobInteract(player, hand);
        if (player instanceof ServerPlayer serverPlayer) {
            // This checks the concierge's own crouch state, not the player's.
            if (isShiftKeyDown()) {
                triggerAnim("procedure", "notice");
                // Release the crouch after 20 end ticks.
                noticeSchedule |= 1 << 19;
                ServerEndTickTasks.schedule(serverPlayer.level(), getUUID());
                // The logged count is the number of set bits, not the number of ticks remaining.
                ThermalShockReforged.LOGGER.debug(
                        "Concierge notice armed: entity={}, pendingEndTickSlots={}",
                        getUUID(), Integer.bitCount(noticeSchedule));
            } else {
                ConciergeContent.open(serverPlayer, this, blockPosition(), ConciergePage.MAIN);
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor world, DifficultyInstance difficulty,
            EntitySpawnReason reason, SpawnGroupData group) {
        SpawnGroupData result = super.finalizeSpawn(world, difficulty, reason, group);
        // Gravity is switched off only on this spawn path, so an entity that never goes through
        // finalizeSpawn keeps its gravity.
        setNoGravity(true);
        return result;
    }

    @Override
    public void tick() {
        super.tick();
        // On the server, the end-tick callback is requested again every tick while a countdown is
        // pending.
        if (noticeSchedule != 0 && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        // Requests a callback as soon as the entity joins a level, so a countdown restored by
        // readAdditionalSaveData keeps advancing.
        if (noticeSchedule != 0 && level() instanceof ServerLevel server) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    public void endTick(ServerLevel server) {
        if (isRemoved() || noticeSchedule == 0) {
            return;
        }
        // Bit 0 is read before the shift; e.g. a mask of 0b101 releases the crouch now and becomes
        // 0b10, which releases it again two end ticks later.
        boolean completed = (noticeSchedule & 1) != 0;
        noticeSchedule >>>= 1;
        if (completed) {
            setShiftKeyDown(false);
        }
        // Scheduling stops once the mask is empty, so a finished countdown costs nothing further.
        if (noticeSchedule != 0) {
            ServerEndTickTasks.schedule(server, getUUID());
        }
    }

    @Override
    protected void tickDeath() {
        // The entity is removed once 20 death ticks have passed.
        if (++deathTime >= 20) {
            remove(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", texture());
        // The saved crouch flag lets a pending release restore the crouched pose when the entity
        // is loaded.
        output.putInt("ConciergeNoticeSchedule", noticeSchedule);
        output.putBoolean("ConciergeNoticeShifted", isShiftKeyDown());
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // The synced texture is only overwritten when the key exists, so a save without it keeps
        // the default.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
            entityData.set(TEXTURE, input.getStringOr("Texture", ""));
        }
        // Older saves stored a tick count, which is clamped to 0..20 and becomes the single bit at
        // count-1: 20 gives 1<<19 like a fresh notice, 1 gives bit 0 released on the next end
        // tick, and 0 gives no countdown.
        int legacyTicks = Math.clamp(input.getIntOr("ConciergeNoticeTicks", 0), 0, 20);
        // A saved mask is cut to its low 20 bits, the highest position a notice ever sets.
        noticeSchedule = input.read("ConciergeNoticeSchedule", Codec.PASSTHROUGH).isPresent()
                ? input.getIntOr("ConciergeNoticeSchedule", 0) & ((1 << 20) - 1)
                : legacyTicks > 0 ? 1 << (legacyTicks - 1) : 0;
        // With a countdown pending, the crouch is taken from the saved flag, or set when the flag
        // is absent as in legacy saves; with no countdown, the crouch state is left untouched.
        if (noticeSchedule != 0) {
            setShiftKeyDown(input.read("ConciergeNoticeShifted", Codec.PASSTHROUGH).isEmpty()
                    || input.getBooleanOr("ConciergeNoticeShifted", false));
        }
        // Persistence is applied again after super has read the saved persistence flag.
        setPersistenceRequired();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The procedure controller's own handler always stops, so it only plays the triggered
        // notice animation.
        AnimationController<ConciergeEntity> procedure =
                new LegacyAnimationController<>(this, "procedure", 4, state -> PlayState.STOP)
                        .triggerableAnim("notice", RawAnimation.begin().thenPlay("notice"));
        // Movement loops idle except while notice is playing, so the two animations never run
        // together.
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state ->
                procedure.isPlayingTriggeredAnimation()
                        ? PlayState.STOP
                        : state.setAndContinue(RawAnimation.begin().thenLoop("idle"))));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
