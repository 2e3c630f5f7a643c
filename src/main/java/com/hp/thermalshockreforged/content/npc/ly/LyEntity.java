/*
 * Defines Ly, a stationary NPC that has no AI goals and zero movement speed, never despawns, and
 * takes damage only from creative players or damage that bypasses invulnerability. Right-clicking
 * it on the server opens the Ly main page through LyContent.open, anchored at its current block
 * position. It keeps a synced texture name, default "guby", that is written to and read from save
 * data under "Texture". A single GeckoLib controller loops one animation.
 */
package com.hp.thermalshockreforged.content.npc.ly;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.mojang.serialization.Codec;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class LyEntity extends PathfinderMob implements GeoEntity {
    /**
     * Texture name synced to clients; defined with the default "guby" in defineSynchedData and
     * only changed here when loading save data.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(LyEntity.class, EntityDataSerializers.STRING);
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public LyEntity(EntityType<? extends LyEntity> type, Level level) {
        super(type, level);
        // No experience is dropped when it dies.
        this.xpReward = 0;
        setCustomName(Component.translatable("entity.thermal_shock_reforged.ly").withStyle(ChatFormatting.GREEN));
        setCustomNameVisible(true);
        setPersistenceRequired();
    }

    /**
     * Zero movement speed and step height plus full knockback resistance keep it fixed in place;
     * zero attack damage means it cannot hurt anything.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 75.0D)
                .add(Attributes.ARMOR, 30.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 0.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.STEP_HEIGHT, 0.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "guby");
    }

    /**
     * Left empty so the mob runs no goals at all.
     */
    @Override
    protected void registerGoals() {
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Damage tagged as bypassing invulnerability is checked first so it always applies.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return false;
        }
        // Only creative players can hurt it.
        return !(source.getEntity() instanceof Player player && player.isCreative());
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The super result is ignored; SUCCESS is returned on both sides so the click is consumed,
        // and only the server side opens the menu.
        super.mobInteract(player, hand);
        if (player instanceof ServerPlayer serverPlayer) {
            LyContent.open(serverPlayer, this, blockPosition(), LyPage.MAIN);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void tickDeath() {
        // deathTime is incremented before the check, so removal happens on the 20th death tick
        // (counting up from 0).
        if (++deathTime >= 20) {
            remove(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", texture());
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // The texture is only overwritten when the key exists; otherwise the "guby" default stays.
        // A key present but not a string gives "".
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
            entityData.set(TEXTURE, input.getStringOr("Texture", ""));
        }
        // Persistence is set again after loading so a reloaded NPC still never despawns.
        setPersistenceRequired();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // One controller named "movement" with a transition length of 4 always loops the animation
        // "0", whatever the entity is doing.
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
