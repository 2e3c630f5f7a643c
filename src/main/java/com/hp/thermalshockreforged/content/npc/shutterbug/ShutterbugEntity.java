/*
 * Implements the Shutterbug NPC as a GeckoLib-animated mob with no AI goals, zero movement speed
 * and zero attack damage, kept in the world by persistence. A right click by a server player opens
 * the introduction or the main dialogue through ShutterbugContent.open, depending on
 * ShutterbugQuest.introduced. A texture name is synced to clients, defaults to "unette", and is
 * saved and loaded under the key "Texture". Damage gets through only from creative players or from
 * sources that bypass invulnerability.
 */
package com.hp.thermalshockreforged.content.npc.shutterbug;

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

/** Stationary, persistent Shutterbug NPC that only creative players can hurt and that opens Unette's dialogue. */
public final class ShutterbugEntity extends PathfinderMob implements GeoEntity {
    /**
     * Synced so client renderers can read texture(); the default is set in defineSynchedData.
     */
    private static final EntityDataAccessor<String> TEXTURE =
            SynchedEntityData.defineId(ShutterbugEntity.class, EntityDataSerializers.STRING);
    /**
     * One cache per entity instance, returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    public ShutterbugEntity(EntityType<? extends ShutterbugEntity> type, Level level) {
        super(type, level);
        // The constructor runs both for fresh spawns and for entities loaded from disk, so the
        // name, its visibility and persistence are applied in every case.
        xpReward = 0;
        setCustomName(Component.translatable("entity.thermal_shock_reforged.shutterbug").withStyle(ChatFormatting.GREEN));
        setCustomNameVisible(true);
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Zero movement speed together with the empty goal list keeps it in place; knockback
        // resistance 1 cancels knockback, and armour 30 with 75 health makes creative kills take
        // several hits.
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 75.0).add(Attributes.ARMOR, 30.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0).add(Attributes.ATTACK_DAMAGE, 0.0)
                .add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.STEP_HEIGHT, 0.0);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { super.defineSynchedData(builder); builder.define(TEXTURE, "unette"); }
    @Override protected void registerGoals() { // No goals: the NPC stays where it is.
    }
    public String texture() { return entityData.get(TEXTURE); }
    @Override public boolean removeWhenFarAway(double distance) { return false; }
    /**
     * For example, a survival player's hit neither bypasses invulnerability nor comes from a
     * creative player, so this returns true and the hit is ignored.
     */
    public boolean isInvulnerableTo(DamageSource source) {
        return !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                && !(source.getEntity() instanceof Player player && player.isCreative());
    }
    @Override protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The base result is ignored and SUCCESS is always returned; only the server side opens
        // the menu, with INTRO_1 shown until the introduction is committed.
        super.mobInteract(player, hand);
        if (player instanceof ServerPlayer server) {
            ShutterbugContent.open(server, this, blockPosition(),
                    ShutterbugQuest.introduced(server) ? ShutterbugPage.MAIN : ShutterbugPage.INTRO_1);
        }
        return InteractionResult.SUCCESS;
    }
    @Override public SpawnGroupData finalizeSpawn(ServerLevelAccessor world, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData group) {
        // No gravity is set only when the entity is finalized on spawn; loaded entities keep the
        // flag through the base entity save data.
        SpawnGroupData result = super.finalizeSpawn(world, difficulty, reason, group); setNoGravity(true); return result;
    }
    /**
     * Replaces the base death handling: the entity is removed once deathTime reaches 20 ticks.
     */
    @Override protected void tickDeath() { if (++deathTime >= 20) remove(Entity.RemovalReason.KILLED); }
    @Override public void addAdditionalSaveData(ValueOutput output) { super.addAdditionalSaveData(output); output.putString("Texture", texture()); }
    @Override public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // The key is checked first, so a save without it keeps the "unette" default instead of
        // being set to the fallback.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) entityData.set(TEXTURE, input.getStringOr("Texture", ""));
        // Persistence is asserted again after loading so the loaded NPC still never despawns.
        setPersistenceRequired();
    }
    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A single "movement" controller loops "idle2" whatever the animation state is.
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state ->
                state.setAndContinue(RawAnimation.begin().thenLoop("idle2"))));
    }
    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }
}
