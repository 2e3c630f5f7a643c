/*
 * Spear, halberd and lance weapons animated with GeckoLib, each one's stats taken from a Kind
 * constant. Using a hi-volt lance starts a 120-tick cooldown, slows the user and submits a pulse
 * entity. Using any other kind lunges the player forward with a 26-tick cooldown, a damaging aura
 * and a scheduled sound. Swinging plays kind-specific sounds and triggers the "procedure"
 * animation, whose controllers are registered in registerControllers. Hits cost durability, and a
 * committed kill completes an advancement. Inventory ticks keep reach refreshed while the item is
 * in the main hand.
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
import com.hp.thermalshockreforged.content.status.aura.AuraContent;
import com.hp.thermalshockreforged.mixin.LivingDeathStateAccess;

import java.util.function.Consumer;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class SpearItem extends Item implements GeoItem {
    public enum Kind {
        /**
         * Constructor argument order is durability, damage, reach, first, last, model, texture,
         * cryo; for example, SPELEOTHEM has 1800 durability, 9.0 damage and reach 5.
         */
        SPELEOTHEM(1800, 9.0, 5, 32, 35, "speleothem", "speleothem", true),
        RUBY(1200, 5.5, 3, 20, 23, "rubyspearalt", "rubyspearalt", false),
        CARBORUNDUM(900, 6.5, 3, 20, 23, "rubyspearalt", "carborundum_spear", false),
        HI_VOLT(1200, 6.0, 3, 16, 16, "hi_volt_lance", "hi_volt_lance", false),
        BLOODSTONE_HALBERD(1200, 5.5, 3, 20, 20, "bloodhalberd", "bloodhalberd", false),
        CARBORUNDUM_HALBERD(900, 6.5, 3, 20, 20, "bloodhalberd", "carborundum_halberd", false);
        final int durability;
        final int reach;
        /**
         * first and last are passed unchanged as the two int arguments of
         * SpeleothemSoundEntity.submit when a non-halberd, non-lance kind swings.
         */
        final int first;
        final int last;
        final double damage;
        /**
         * Kinds can share a model while using their own texture, such as RUBY and CARBORUNDUM.
         */
        public final String model;
        public final String texture;
        /**
         * Raises rarity to uncommon and adds the cryo tooltip line.
         */
        final boolean cryo;

        Kind(int durability, double damage, int reach, int first, int last, String model, String texture, boolean cryo) {
            this.durability = durability;
            this.damage = damage;
            this.reach = reach;
            this.first = first;
            this.last = last;
            this.model = model;
            this.texture = texture;
            this.cryo = cryo;
        }

        /**
         * Halberds get a stronger lunge aura, a lower swing pitch, a single scheduled swing sound
         * and a random choice of swing animation.
         */
        boolean halberd() {
            return this == BLOODSTONE_HALBERD || this == CARBORUNDUM_HALBERD;
        }
    }

    private final Kind kind;
    /**
     * Holds this item's GeckoLib animation state and is returned by getAnimatableInstanceCache.
     */
    private final BoundedItemAnimationCache animations = new BoundedItemAnimationCache(this);

    public Kind kind() {
        return kind;
    }

    public SpearItem(Kind kind) {
        // Rarity is uncommon for cryo kinds and the hi-volt lance; main-hand modifiers add
        // kind.damage to attack damage and -2.4 to attack speed.
        super(ModRegistration.item()
                .durability(kind.durability)
                .rarity(kind.cryo || kind == Kind.HI_VOLT ? Rarity.UNCOMMON : Rarity.COMMON)
                .attributes(ItemAttributeModifiers.builder()
                        .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(
                                BASE_ATTACK_DAMAGE_ID, kind.damage, AttributeModifier.Operation.ADD_VALUE),
                                EquipmentSlotGroup.MAINHAND)
                        .add(Attributes.ATTACK_SPEED, new AttributeModifier(
                                BASE_ATTACK_SPEED_ID, -2.4, AttributeModifier.Operation.ADD_VALUE),
                                EquipmentSlotGroup.MAINHAND)
                        .build()));
        this.kind = kind;
        // Registers the item with GeckoLib so triggerAnim calls made on the server reach clients.
        GeoItem.registerSyncedAnimatable(this);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Stops stack changes, such as durability loss on each hit, from replaying the equip
        // animation.
        return false;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        InteractionResult result = super.use(level, player, hand);
        if (kind == Kind.HI_VOLT) {
            // The cooldown is keyed on the default instance, so it applies to every stack of this
            // item the player holds; the ability runs only on the server.
            if (level instanceof ServerLevel server && !player.getCooldowns().isOnCooldown(getDefaultInstance())) {
                player.getCooldowns().addCooldown(getDefaultInstance(), 120);
                triggerAnim(player, GeoItem.getOrAssignId(player.getItemInHand(hand), server), "procedure", "2");
                player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 20, 1, false, true));
                // true marks a use-triggered pulse; swings submit with false.
                HiVoltPulseEntity.submit(server, player, true);
                server.playSound(null, player.blockPosition(), BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "sparkhum")), SoundSource.NEUTRAL, 1, 1);
            }
            // The lance returns here and never lunges.
            return result;
        }
        // Runs on both sides, so the client moves its own player the same way the server does.
        if (!player.getCooldowns().isOnCooldown(getDefaultInstance())) {
            player.getCooldowns().addCooldown(getDefaultInstance(), 26);
            Vec3 look = player.getLookAngle();
            // Adds the look direction's horizontal parts plus a fixed 0.25 upward; looking level
            // along +X adds (1, 0.25, 0).
            player.setDeltaMovement(player.getDeltaMovement().add(look.x, 0.25, look.z));
            if (!level.isClientSide()) {
                // A 17-tick aura at amplifier 3 for halberds and 2 otherwise, marked ambient with
                // hidden particles.
                player.addEffect(new MobEffectInstance(AuraContent.DAMAGING_AURA, 17,
                        kind.halberd() ? 3 : 2, true, false));
                level.playSound(null, player.blockPosition(), SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.NEUTRAL, 1F, 1F);
                // 26 and 55 are passed as the two int arguments that swings take from kind.first
                // and kind.last.
                SpeleothemSoundEntity.submit((ServerLevel) level, player.getX(), player.getY(), player.getZ(), 26, 55);
            }
            if (level instanceof ServerLevel server) {
                triggerAnim(player, GeoItem.getOrAssignId(player.getItemInHand(hand), server), "procedure", "1");
            }
        }
        return result;
    }

    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity wielder, InteractionHand hand) {
        if (!wielder.level().isClientSide()) {
            // Sweep sound at pitch 1 for halberds and 3 for other kinds.
            wielder.level().playSound(null, wielder.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.NEUTRAL, 1, kind.halberd() ? 1 : 3);
            if (kind == Kind.HI_VOLT) {
                wielder.level().playSound(null, wielder.blockPosition(), BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "galvanitehurt")), SoundSource.NEUTRAL, 0.5F, 8);
                HiVoltPulseEntity.submit((ServerLevel) wielder.level(), wielder, false);
            } else if (kind.halberd()) {
                SpeleothemSoundEntity.submitSingle((ServerLevel) wielder.level(), wielder.getX(), wielder.getY(), wielder.getZ(), 20, 0.7f, 3f);
            } else {
                SpeleothemSoundEntity.submit((ServerLevel) wielder.level(), wielder.getX(), wielder.getY(), wielder.getZ(), kind.first, kind.last);
            }
        }
        if (wielder.level() instanceof ServerLevel server) {
            // Halberds choose animation "2" or "1" at random; all other kinds play "1" on a swing.
            triggerAnim(wielder, GeoItem.getOrAssignId(stack, server), "procedure",
                    kind.halberd() && wielder.getRandom().nextBoolean() ? "2" : "1");
        }
        // Returning false lets the normal swing go ahead.
        return false;
    }

    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity victim, LivingEntity attacker) {
        super.hurtEnemy(stack, victim, attacker);
        if (victim == attacker) {
            return;
        }
        if (!victim.level().isClientSide()) {
            // Each hit on another entity costs one durability point, applied only on the server.
            stack.hurtAndBreak(1, attacker, EquipmentSlot.MAINHAND);
        }
        if (!victim.isAlive() && attacker instanceof ServerPlayer player) {
            // The victim can already report not alive before its death is committed; in that case
            // the advancement is skipped.
            if (!((LivingDeathStateAccess) victim).thermalShockReforged$isDeathCommitted()) {
                ThermalShockReforged.LOGGER.debug(
                        "Spear kill challenge skipped before committed death: victim={}, attacker={}",
                        victim.getUUID(), attacker.getUUID());
                return;
            }
            AdvancementHolder advancement = player.level().getServer().getAdvancements()
                    .get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "spear_kill_get"));
            // The lookup is null when no advancement with that id is loaded.
            if (advancement != null) {
                // Awards every remaining criterion, so a single committed kill completes the
                // advancement.
                for (String criterion : player.getAdvancements().getOrStartProgress(advancement).getRemainingCriteria()) {
                    player.getAdvancements().award(advancement, criterion);
                }
            }
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
        super.inventoryTick(stack, level, entity, slot);
        // Reach is refreshed every tick only while the item is in the main-hand slot.
        if (slot == EquipmentSlot.MAINHAND && entity instanceof LivingEntity living && !level.isClientSide()) {
            HeldWeaponState.refreshReach(living, kind.reach);
        }
        if (level instanceof ServerLevel server) {
            // Assigns the GeckoLib stack id early, so later triggerAnim calls find an id already
            // present.
            GeoItem.getOrAssignId(stack, server);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        // The lance shows only its own two lines and skips the cryo and lunge lines.
        if (kind == Kind.HI_VOLT) {
            tooltip.accept(Component.translatable("item.thermal_shock_reforged.hi_volt_lance.description_0"));
            tooltip.accept(Component.translatable("item.thermal_shock_reforged.hi_volt_lance.description_1"));
            return;
        }
        if (kind.cryo) {
            tooltip.accept(Component.translatable("tooltip.thermal_shock_reforged.weapon.cryo"));
        }
        tooltip.accept(Component.translatable("item.thermal_shock_reforged.spear.lunge"));
    }

    public void pruneAnimations() {
        this.animations.prune();
    }

    public void clearAnimations() {
        this.animations.clear();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Stays stopped unless an animation is triggered; animation "1" is registered for every
        // kind.
        AnimationController<SpearItem> procedure = new LegacyAnimationController<>(this, "procedure", 0, state -> PlayState.STOP)
                .triggerableAnim("1", RawAnimation.begin().thenPlay("1"));
        // "2" is registered only for the kinds whose use or swing can trigger it.
        if (kind == Kind.HI_VOLT || kind.halberd()) {
            procedure.triggerableAnim("2", RawAnimation.begin().thenPlay("2"));
        }
        controllers.add(procedure);
        // Loops the idle animation "0" except while a triggered procedure animation is playing, so
        // the two never overlap.
        controllers.add(new LegacyAnimationController<>(this, "idle", 0, state -> procedure.isPlayingTriggeredAnimation()
                ? PlayState.STOP
                : state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        GeoRenderProviders.accept(this, consumer);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
