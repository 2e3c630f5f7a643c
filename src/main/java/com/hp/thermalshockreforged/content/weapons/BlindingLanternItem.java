package com.hp.thermalshockreforged.content.weapons;

import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.status.StatusContent;

import java.util.Comparator;
import java.util.function.Consumer;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class BlindingLanternItem extends Item implements GeoItem {
    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) { GeoRenderProviders.accept(this, consumer); }

    /**
     * Looked up in the sound registry on every swing rather than held as a SoundEvent.
     */
    private static final Identifier SOUND = Identifier.fromNamespaceAndPath("thermal_shock_reforged", "lanternflashattack");
    private final BoundedItemAnimationCache animations = new BoundedItemAnimationCache(this);

    public BlindingLanternItem() {
        super(ModRegistration.item()
                .enchantable(6)
                .durability(565)
                .rarity(Rarity.UNCOMMON));
        // Registers the item so animations triggered on the server with triggerAnim are synced to
        // clients.
        GeoItem.registerSyncedAnimatable(this);
    }

    /**
 * Controls whether changing an item stack should trigger the client re-equip animation.
 *
 * This implementation always returns `false`, so equip animations are not triggered when the held item instance changes.
 *
 * @param oldStack  the previous item stack
 * @param newStack  the item stack after the change
 * @param slotChanged whether the item's slot changed as part of the update
 * @return          always `false`
 */
@Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Assigning the per-stack animation id and taking damage both change the stack, and false
        // keeps those changes from replaying the equip motion.
        return false;
    }

    /**
 * Appends the localized effect tooltip line of the blinding lantern.
 *
 * @param stack   the item stack for which tooltip lines are being generated
 * @param context tooltip context used for locale or advanced tooltip decisions
 * @param display tooltip display settings (e.g., which components to show)
 * @param adder   consumer that receives the tooltip lines to add
 * @param flag    additional tooltip rendering flags (e.g., whether to show advanced info)
 */
@Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> adder, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, adder, flag);
        adder.accept(Component.translatable("tooltip.thermal_shock_reforged.blinding_lantern.effect"));
    }

    /**
 * Performs per-tick inventory behavior: ensures the item has a server-side id and refreshes
 * "no-melee" activation state when the item is in the entity's main hand.
 *
 * @param slot the equipment slot where `stack` resides
 */
@Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity owner, EquipmentSlot slot) {
        super.inventoryTick(stack, level, owner, slot);
        // Assigns the id while the item is carried, so the id exists before the first swing
        // triggers an animation.
        if (level instanceof ServerLevel server) GeoItem.getOrAssignId(stack, server);
        // Refreshes only for the main hand, so the lantern held in the off hand does not affect
        // the melee state.
        if (slot == EquipmentSlot.MAINHAND && owner instanceof LivingEntity living) {
            HeldWeaponState.refreshNoMelee(living);
        }
    }

    /**
 * Triggers an area stun/damage "flash" on the server when the item is swung, subject to a per-item swing cooldown.
 *
 * When a swing occurs and no cooldown is active: if the wielder is a Player the item enters a 265-tick cooldown, an animation
 * control "1" is triggered, a flash and sound are played, nearby entities within 6 blocks other than the wielder and tamed
 * animals are found, and: each affected entity receives 3 damage; living targets also gain the Stunned effect for 60 ticks (amplifier 1).
 *
 * @param wielder the entity (living) that swung the item
 * @param hand the hand used for the swing
 * @return `false` to leave the default swing behavior unchanged
 */
@Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity wielder, InteractionHand hand) {
        // All flash logic runs on the server, and clients return at once.
        if (!(wielder.level() instanceof ServerLevel level)) return false;
        // The cooldown is keyed on the item, so it is shared by every lantern stack. Only players
        // have a cooldown, so a mob wielder flashes on every swing.
        if (wielder instanceof Player player && player.getCooldowns().isOnCooldown(this.getDefaultInstance())) return false;
        // 265 ticks is about 13.25 seconds at 20 ticks per second.
        if (wielder instanceof Player player) player.getCooldowns().addCooldown(this.getDefaultInstance(), 265);
        triggerAnim(wielder, GeoItem.getOrAssignId(stack, level), "procedure", "1");
        Vec3 pos = wielder.position();
        // 45 opaque white flash particles are spread up to 5 blocks on each axis.
        level.sendParticles(ColorParticleOption.create(ParticleTypes.FLASH, 0xFFFFFFFF), pos.x, pos.y, pos.z, 45, 5.0, 5.0, 5.0, 0.3);
        level.playSound(null, wielder.blockPosition(), BuiltInRegistries.SOUND_EVENT.getValue(SOUND), SoundSource.NEUTRAL, 1f, 1f);
        // The box is 12×12×12 around the wielder, so corners reach about 10.4 blocks. Tamed
        // animals are spared whoever owns them, and dropped items are still hit.
        level.getEntitiesOfClass(Entity.class, new AABB(pos, pos).inflate(6.0),
                        entity -> entity != wielder && !(entity instanceof TamableAnimal tamable && tamable.isTame()))
                .stream()
                .sorted(Comparator.comparingDouble(entity -> entity.distanceToSqr(pos)))
                .forEach(entity -> {
                    // Generic damage credits no attacker.
                    entity.hurt(level.damageSources().generic(), 3f);
                    if (entity instanceof LivingEntity living) {
                        // Stunned lasts 60 ticks, 3 seconds, at amplifier 1.
                        living.addEffect(new MobEffectInstance(StatusContent.STUNNED, 60, 1, false, false));
                    }
                });
        // Returning false lets the normal swing continue after the flash.
        return false;
    }

    public void pruneAnimations() { animations.prune(); }
    public void clearAnimations() { animations.clear(); }

    /**
 * Registers animation controllers for the blinding lantern item.
 *
 * <p>Creates a "procedure" controller that plays the "1" triggered animation and a "idle"
 * controller that loops the "0" animation only when no triggered animation is currently playing.
 */
@Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // The procedure controller stops unless triggered, and idle stops while "1" plays, so the
        // two animations never overlap.
        AnimationController<BlindingLanternItem> procedure = new LegacyAnimationController<>(this, "procedure", 0, state -> PlayState.STOP)
                .triggerableAnim("1", RawAnimation.begin().thenPlay("1"));
        registrar.add(procedure);
        registrar.add(new LegacyAnimationController<>(this, "idle", 0,
                state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }
}
