/*
 * A GeckoLib-animated crossbow, used for both the normal and Zenith variants, that launches a
 * MagneticBombEntity on a player's swing. onEntitySwing always runs the base swing first and
 * returns its result unchanged. It then checks the shared cooldown and the Specialized Round
 * requirement. It spawns the bomb, and only if the spawn succeeds does it apply the cooldown,
 * animation, sounds, brief status effects and ammo removal. MagneticCycleSoundEntity.submit queues
 * the follow-up cycle sounds at the player's position. While held in the main hand, inventoryTick
 * assigns an animation id, refreshes the no-melee state and refreshes zoom while sneaking. The
 * zenith flag only changes the texture name reported to callers.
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
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.projectile.MagneticBombEntity;
import com.hp.thermalshockreforged.entity.projectile.ProjectileContent;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/** Crossbow item shared by the normal and Zenith variants. */
public final class MagneticCrossbowItem extends Item implements GeoItem {
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        GeoRenderProviders.accept(this, consumer);
    }

    /**
     * Per-item-instance animation cache, exposed through getAnimatableInstanceCache and trimmed by
     * pruneAnimations and clearAnimations.
     */
    private final BoundedItemAnimationCache animations = new BoundedItemAnimationCache(this);
    /**
     * Fixed at construction. It selects the texture name and is reported by isZenith.
     */
    private final boolean zenith;

    /** Creates the normal Magnetic Crossbow. */
    public MagneticCrossbowItem() { this(false); }

    /** Creates the normal or the Zenith variant. */
    public MagneticCrossbowItem(final boolean zenith) {
        // Both variants share enchantability 5, 800 durability, fire resistance and uncommon
        // rarity.
        super(ModRegistration.item().enchantable(5).durability(800).fireResistant().rarity(Rarity.UNCOMMON));
        this.zenith = zenith;
        GeoItem.registerSyncedAnimatable(this);
    }

    public String textureName() { return zenith ? "zenith_crossbow" : "magnetic_crossbow"; }
    public boolean isZenith() { return zenith; }

    /**
     * Suppresses the re-equip motion when the held stack is replaced by a changed copy.
     */
    public boolean shouldCauseReequipAnimation(final ItemStack oldStack, final ItemStack newStack, final boolean slotChanged) {
        return false;
    }

    /**
     * Runs the base swing, then fires a magnetic bomb along the look direction,
     * consuming a Specialized Round unless in creative mode.
     */
    @Override
    public boolean onEntitySwing(final ItemStack stack, final LivingEntity wielder, final InteractionHand hand) {
        // The base swing runs first, so its result is returned even when no bomb is fired.
        final boolean result = super.onEntitySwing(stack, wielder, hand);
        // Client swings, non-players and a running cooldown all stop here with no sound. The
        // cooldown is keyed on the default instance and shared by every stack of this item.
        if (!(wielder instanceof final Player player) || !(player.level() instanceof final ServerLevel server)
            || player.getCooldowns().isOnCooldown(getDefaultInstance())) return result;
        final var ammo = MaterialContent.items().get("specialized_round").get();
        if (!player.getAbilities().instabuild && !player.getInventory().contains(new ItemStack(ammo))) {
            // A click at volume 1.0 and pitch 5.0 signals an empty shot. No cooldown is set, so
            // the player can retry at once.
            server.playSound(null, player.blockPosition(), SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.NEUTRAL, 1.0f, 5.0f);
            return result;
        }
        // The bomb spawns in the block one above the player's feet position.
        final MagneticBombEntity bomb = ProjectileContent.MAGNETIC_BOMB.get().spawn(server,
            BlockPos.containing(player.getX(), player.getY() + 1.0, player.getZ()), EntitySpawnReason.MOB_SUMMONED);
        // A rejected spawn spends nothing: no cooldown, no ammo and no animation.
        if (bomb == null || bomb.isRemoved() || server.getEntity(bomb.getUUID()) != bomb) {
            ThermalShockReforged.LOGGER.debug("Magnetic crossbow spawn was rejected for player {}", player.getUUID());
            return result;
        }
        // Launches the bomb at 2 blocks per tick along the unit look vector.
        bomb.setDeltaMovement(player.getLookAngle().scale(2.0));
        // 40-tick cooldown between shots.
        player.getCooldowns().addCooldown(getDefaultInstance(), 40);
        // getOrAssignId makes sure the stack has the id the trigger needs to target this stack's
        // "procedure" controller.
        triggerAnim(player, GeoItem.getOrAssignId(stack, server), "procedure", "1");
        server.playSound(null, player.blockPosition(), BuiltInRegistries.SOUND_EVENT
            .getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "magnet_bow_25")),
            SoundSource.NEUTRAL, 0.7f, 1.0f);
        // Queues the delayed cycle sounds at the firing position, independent of the bomb.
        MagneticCycleSoundEntity.submit(server, player.getX(), player.getY(), player.getZ());
        // Slowness amplifier 2 for 15 ticks, then Speed for 2 ticks marked ambient. Neither shows
        // particles.
        player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 15, 2, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.SPEED, 2, 0, true, false));
        if (!player.getAbilities().instabuild) {
            // Exactly one round is removed, and only after a successful launch.
            player.getInventory().clearOrCountMatchingItems(candidate -> candidate.is(ammo), 1, player.inventoryMenu.getCraftSlots());
        }
        return result;
    }

    @Override
    public void inventoryTick(final ItemStack stack, final ServerLevel level, final Entity entity, final EquipmentSlot slot) {
        super.inventoryTick(stack, level, entity, slot);
        // Keeps an animation id on the stack every tick so a later triggerAnim call has a target.
        if (level instanceof final ServerLevel server) GeoItem.getOrAssignId(stack, server);
        if (slot == EquipmentSlot.MAINHAND && entity instanceof final LivingEntity living) {
            HeldWeaponState.refreshNoMelee(living);
            // Zoom is refreshed only while sneaking with the crossbow in the main hand.
            if (living.isShiftKeyDown()) HeldWeaponState.refreshMagneticZoom(living);
        }
    }

    @Override
    public void appendHoverText(final ItemStack stack, final TooltipContext context, final TooltipDisplay display,
                                final Consumer<Component> tooltipAdder,
                                final TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltipAdder, flag);
        // Keys are built from getDescriptionId, so each variant reads its own description_0 to
        // description_2.
        for (int line = 0; line < 3; line++) tooltipAdder.accept(Component.translatable(getDescriptionId() + ".description_" + line));
    }

    public void pruneAnimations() { animations.prune(); }

    public void clearAnimations() { animations.clear(); }

    /**
     * "procedure" has the single triggerable clip "1". "idle" loops clip "0" but stops whenever
     * that clip is playing.
     */
    public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
        final AnimationController<MagneticCrossbowItem> procedure = new LegacyAnimationController<>(
            this, "procedure", 0, state -> PlayState.STOP).triggerableAnim("1", RawAnimation.begin().thenPlay("1"));
        controllers.add(procedure);
        controllers.add(new LegacyAnimationController<>(this, "idle", 0, state -> procedure.isPlayingTriggeredAnimation()
            ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }
}
