/*
 * Defines a stationary portrait NPC with five looks, each pairing a texture name with a
 * display-name key by array index. A creative player holding the keystone cycles to the next look;
 * otherwise a right-click on the server opens the dialogue menu through PortraitContent.open for
 * the default look (index 0) or the ibex look (index 3), and the other looks open nothing. The
 * texture is synced, and any change to it recomputes the hitbox, which is full size only for the
 * default look. It looks at nearby players, never despawns, and takes damage only from creative
 * players or invulnerability-bypassing damage.
 */
package com.hp.thermalshockreforged.content.npc.portrait;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.atlas.AtlasContent;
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
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class PortraitCharacterEntity extends Monster implements GeoEntity {
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(PortraitCharacterEntity.class, EntityDataSerializers.STRING);
    /**
     * Parallel to NAME_KEYS: the same index gives a look's texture and its name, so both arrays
     * must stay the same length and order.
     */
    private static final String[] TEXTURES = {"portrait_default", "portrait_pente", "portrait_mc", "portrait_ibex", "portrait_gradient"};
    private static final String[] NAME_KEYS = {
            "entity.thermal_shock_reforged.portrait_nyx",
            "entity.thermal_shock_reforged.portrait_pente",
            "entity.thermal_shock_reforged.portrait_mc",
            "entity.thermal_shock_reforged.portrait_ibex",
            "entity.thermal_shock_reforged.portrait_gradient"
    };

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public PortraitCharacterEntity(EntityType<? extends PortraitCharacterEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
        // Starts with name 0, matching the default texture defined in defineSynchedData.
        setCustomName(name(0));
        setCustomNameVisible(true);
        setPersistenceRequired();
    }

    private static Component name(int index) {
        // Index 3, the ibex look, is styled yellow and every other index green; an index outside 0
        // to 4 throws.
        return Component.translatable(NAME_KEYS[index]).withStyle(index == 3 ? ChatFormatting.YELLOW : ChatFormatting.GREEN);
    }

    /**
     * Zero speed and step height plus full knockback resistance keep it in place even though it
     * has a look goal.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 75.0D)
                .add(Attributes.ARMOR, 30.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.ATTACK_DAMAGE, 0.0D)
                .add(Attributes.FOLLOW_RANGE, 16.0D)
                .add(Attributes.STEP_HEIGHT, 0.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, TEXTURES[0]);
    }

    public String texture() {
        return entityData.get(TEXTURE);
    }

    private void texture(String texture) {
        entityData.set(TEXTURE, texture);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
        super.onSyncedDataUpdated(accessor);
        // Recomputing dimensions whenever the texture changes keeps the hitbox in step with the
        // current look on both server and client.
        if (TEXTURE.equals(accessor)) {
            refreshDimensions();
        }
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        // The default texture keeps the registered 1.0 by 4.5 size; every other look is halved to
        // 0.5 by 2.25, while the eye height is fixed at 1.62 either way.
        return super.getDefaultDimensions(pose).scale(texture().equals(TEXTURES[0]) ? 1.0F : 0.5F).withEyeHeight(1.62F);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Priority 1 goal to turn toward players within 16 blocks; it only rotates since movement
        // speed is zero.
        goalSelector.addGoal(1, new LookAtPlayerGoal(this, Player.class, 16.0F));
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return false;
        }
        // Only creative players can hurt it.
        return !(source.getEntity() instanceof Player player && player.isCreative());
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        super.mobInteract(player, hand);
        if (player instanceof ServerPlayer server) {
            // Cycling example: "portrait_ibex" is at index 3, so next is (3 + 1) % 5 = 4,
            // "portrait_gradient"; from index 4 it wraps to 0. A texture not in the list, such as
            // "" loaded from save, leaves next at 4.
            if (player.getAbilities().instabuild && player.getMainHandItem().is(AtlasContent.KEYSTONE.get())) {
                int next = TEXTURES.length - 1;
                for (int i = 0; i < TEXTURES.length; i++) {
                    if (texture().equals(TEXTURES[i])) {
                        next = (i + 1) % TEXTURES.length;
                        break;
                    }
                }
                texture(TEXTURES[next]);
                // The name is reset together with the texture so the nametag always matches the
                // look.
                setCustomName(name(next));
            } else if (texture().equals("portrait_default")) {
                PortraitContent.open(server, this, false);
            } else if (texture().equals("portrait_ibex")) {
                PortraitContent.open(server, this, true);
            }
        }
        // SUCCESS on both sides consumes the click even when no menu opens.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void tickDeath() {
        // Removed on the 20th death tick, the same timing as Ly.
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
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) {
            // The setter goes through entityData.set, which fires onSyncedDataUpdated when the
            // value changes, so the loaded look also resizes the hitbox. A missing key keeps the
            // default.
            texture(input.getStringOr("Texture", ""));
        }
        setPersistenceRequired();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // One "movement" controller with transition 4 always loops the animation "idle".
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> state.setAndContinue(RawAnimation.begin().thenLoop("idle"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
