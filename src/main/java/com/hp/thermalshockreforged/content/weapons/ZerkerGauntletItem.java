/*
 * Melee gauntlet with fixed attribute bonuses. Every server-side swing plays a sound and triggers
 * animation "1". A landed hit adds a crowd-control effect that is gated by an 80-tick player
 * cooldown: it slows the victim heavily and pulls its velocity toward straight up, scaled down by
 * knockback resistance. Hitting a specific ice creature type in a particular state also completes
 * an advancement for a server player. Animation uses the same layout as the zap gauntlet: a
 * trigger-only "procedure" controller, and an idle loop that yields to it, both backed by one
 * bounded cache.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.entity.ice.IceContent;
import com.hp.thermalshockreforged.entity.ice.IceCreatureEntity;

import java.util.function.Consumer;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class ZerkerGauntletItem extends Item implements GeoItem {

    private final BoundedItemAnimationCache animations = new BoundedItemAnimationCache(this);

    public ZerkerGauntletItem() {
        // Main-hand modifiers add 8 attack damage and -2.4 attack speed. With a player's base 1.0
        // damage and 4.0 speed, that gives 9 damage per full hit and 1.6 attacks per second.
        super(ModRegistration.item()
                .enchantable(12)
                .durability(155)
                .rarity(Rarity.UNCOMMON)
                .attributes(ItemAttributeModifiers.builder()
                        .add(
                                Attributes.ATTACK_DAMAGE,
                                new AttributeModifier(BASE_ATTACK_DAMAGE_ID, 8.0, AttributeModifier.Operation.ADD_VALUE),
                                EquipmentSlotGroup.MAINHAND
                        )
                        .add(
                                Attributes.ATTACK_SPEED,
                                new AttributeModifier(BASE_ATTACK_SPEED_ID, -2.4, AttributeModifier.Operation.ADD_VALUE),
                                EquipmentSlotGroup.MAINHAND
                        )
                        .build()));
        // Needed so that server-side triggerAnim calls are synced to clients.
        GeoItem.registerSyncedAnimatable(this);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Returning false keeps durability loss or id assignment from replaying the equip
        // animation.
        return false;
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        // Mines every block state at 1.4, whatever the block type.
        return 1.4F;
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slotContext) {
        super.inventoryTick(stack, level, entity, slotContext);
        if (level instanceof ServerLevel serverLevel) {
            // Assigns the animation id early; later calls to getOrAssignId return the same id.
            GeoItem.getOrAssignId(stack, serverLevel);
        }
    }

    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity, InteractionHand hand) {
        // Sound and animation run on every server-side swing, even a miss or a swing during
        // cooldown; returning false keeps vanilla swing handling.
        if (entity.level() instanceof ServerLevel level) {
            level.playSound(
                    null,
                    entity.blockPosition(),
                    SoundEvents.IRON_GOLEM_ATTACK,
                    SoundSource.NEUTRAL,
                    1.0F,
                    1.0F
            );

            long instanceId = GeoItem.getOrAssignId(stack, level);
            triggerAnim(entity, instanceId, "procedure", "1");
        }

        return false;
    }

    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity entity, LivingEntity attacker) {
        super.hurtEnemy(stack, entity, attacker);
        // Client-side calls and self-hits stop here, after super.hurtEnemy has already run.
        if (!(entity.level() instanceof ServerLevel level)) return;
        if (entity == attacker) return;

        // The special effect runs on every hit by a non-player attacker, and on a player's hit
        // only when the shared item cooldown is not active.
        if (!(attacker instanceof Player player) || !player.getCooldowns().isOnCooldown(this.getDefaultInstance())) {
            level.playSound(null, entity.blockPosition(), SoundEvents.SHIELD_BREAK.value(), SoundSource.NEUTRAL, 1.0F, 2.0F);
            // Slowness amplifier 4 (level V) for 35 ticks, with the ambient and particle flags
            // both false.
            entity.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 35, 4, false, false));

            // Launch the victim upward, weakened by its knockback resistance
            double knockbackResistance = Math.clamp(entity.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0.0D, 1.0D);
            // Worked example: resistance 0.4 gives strength 0.6, and a velocity of (0.5, 0, 0)
            // lerps to (0.2, 0.6, 0). Full resistance gives 0 and leaves motion unchanged.
            double launchStrength = 1.0D - knockbackResistance;
            if (launchStrength > 0.0D) {
                Vec3 currentVelocity = entity.getDeltaMovement();
                Vec3 launchVelocity = new Vec3(0.0D, 1.0D, 0.0D);
                entity.setDeltaMovement(currentVelocity.lerp(launchVelocity, launchStrength));
                // Setting hurtMarked makes the server send the new velocity to clients.
                entity.hurtMarked = true;
            }

            if (attacker instanceof Player playerAttacker) {
                // The cooldown starts on the hit that triggered the effect, so this player's hits
                // within the next 80 ticks deal only plain damage.
                playerAttacker.getCooldowns().addCooldown(this.getDefaultInstance(), 80);
                ThermalShockReforged.LOGGER.debug("Zerker Gauntlet special effect triggered: attacker={}, victim={}, cooldown={}", playerAttacker.getUUID(), entity.getUUID(), 80);
            }
        }
        // This check runs outside the cooldown branch, so the advancement can be earned on any
        // qualifying hit.
        if (entity.getType() == IceContent.ICIDROZERK.get()) {
            if (entity instanceof IceCreatureEntity iceCreature && iceCreature.hasCommittedDeath()) {
                if (attacker instanceof ServerPlayer serverPlayer) {
                    AdvancementHolder advancement = serverPlayer.level().getServer().getAdvancements()
                            .get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "icidrozerk_mace_kill_get"));
                    // If the advancement is not loaded, it is skipped without error.
                    if (advancement != null) {
                        AdvancementProgress progress = serverPlayer.getAdvancements().getOrStartProgress(advancement);
                        if (!progress.isDone()) {
                            // Awarding every remaining criterion completes the advancement in a
                            // single hit; the isDone check stops repeat awards and repeat log
                            // lines.
                            for (String criterion : progress.getRemainingCriteria()) {
                                serverPlayer.getAdvancements().award(advancement, criterion);
                            }
                            ThermalShockReforged.LOGGER.debug("Zerker Gauntlet kill challenge awarded: player={}, victim={}", serverPlayer.getUUID(), entity.getUUID());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltipDisplay, Consumer<Component> tooltipAdder, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltipDisplay, tooltipAdder, flag);
        tooltipAdder.accept(Component.translatable("item.thermal_shock_reforged.titanium_mace.description_0"));
        tooltipAdder.accept(Component.translatable("item.thermal_shock_reforged.titanium_mace.description_1"));
    }

    public void pruneAnimations() {
        this.animations.prune();
    }

    public void clearAnimations() {
        this.animations.clear();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Only clip "1" is triggerable here, matching what the swing handler triggers; the STOP
        // default keeps this controller idle otherwise.
        AnimationController<ZerkerGauntletItem> procedureController = new LegacyAnimationController<>(
                this,
                "procedure",
                0,
                state -> PlayState.STOP
        ).triggerableAnim("1", RawAnimation.begin().thenPlay("1"));

        controllers.add(procedureController);
        // Loops clip "0" while no triggered clip is playing, so a swing pre-empts the idle loop
        // until clip "1" ends.
        controllers.add(new LegacyAnimationController<>(
                this,
                "idle",
                0,
                state -> procedureController.isPlayingTriggeredAnimation()
                        ? PlayState.STOP
                        : state.setAndContinue(RawAnimation.begin().thenLoop("0"))
        ));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        GeoRenderProviders.accept(this, consumer);
    }
}
