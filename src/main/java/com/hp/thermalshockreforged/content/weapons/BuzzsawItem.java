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

import java.util.function.Consumer;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.phys.Vec3;

public final class BuzzsawItem extends Item implements GeoItem {
    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) { GeoRenderProviders.accept(this, consumer); }

    private final BoundedItemAnimationCache animations = new BoundedItemAnimationCache(this);

    public BuzzsawItem() {
        // Durability 1350, enchantability 5.
        super(ModRegistration.item()
                .enchantable(5)
                .durability(1350)
                .rarity(Rarity.UNCOMMON));
        GeoItem.registerSyncedAnimatable(this);
    }

    /**
 * Controls whether changing an item stack should trigger the client re-equip animation.
 *
 * @param slotChanged whether the item moved between equipment slots
 * @return always `false`, so the re-equip animation is never played.
 */
@Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return false;
    }

    /**
 * Initiates a Buzzsaw sweep swing when the wielder performs an entity swing.
 *
 * <p>If the wielder is alive, not on cooldown, and a ServerLevel exists, the method enqueues a {@link com.hp.thermalshockreforged.content.weapons.BuzzsawSweepEntity} sweep, applies a 11-tick cooldown, triggers the swing animation, plays the buzzsaw sound, dashes the wielder along its horizontal look direction, performs the sweep cut, and spawns a cosy smoke particle. If invoked on the client side it applies the same cooldown and applies the dash and hurt-mark without enqueueing the sweep or playing server-side effects.</p>
 *
 * @return `false` to avoid vanilla swing handling of the item.
 */
@Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity wielder, InteractionHand hand) {
        // Dead wielders and players on cooldown do nothing, and mobs are never on cooldown.
        if (!wielder.isAlive() || wielder instanceof Player player && player.getCooldowns().isOnCooldown(this.getDefaultInstance())) {
            return false;
        }
        // The client applies the same cooldown and dash at once so movement is not delayed. The
        // sweep, sound and damage run only on the server.
        if (wielder.level().isClientSide()) {
            if (wielder instanceof Player player) player.getCooldowns().addCooldown(this.getDefaultInstance(), 11);
            Vec3 look = wielder.getLookAngle();
            // Vertical lift is fixed at 0.1, and the horizontal push is the look vector's
            // horizontal part. Level aim gives about 1 block per tick, and looking straight down
            // gives almost none.
            wielder.setDeltaMovement(new Vec3(look.x, 0.1, look.z));
            // Marks the velocity change so it is sent to the wielder's client.
            wielder.hurtMarked = true;
            return false;
        }
        if (!(wielder.level() instanceof ServerLevel server)) return false;
        BuzzsawSweepEntity sweep = BuzzsawSweepEntity.submit(server, wielder);
        // If the sweep cannot be created, there is no cooldown, animation or dash.
        if (sweep == null) return false;
        // 11 ticks is 0.55 seconds.
        if (wielder instanceof Player player) player.getCooldowns().addCooldown(this.getDefaultInstance(), 11);
        triggerAnim(wielder, GeoItem.getOrAssignId(stack, server), "procedure", "1");
        server.playSound(null, wielder.blockPosition(),
                BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath(
                        "thermal_shock_reforged", "buzzsaw")),
                SoundSource.NEUTRAL, 0.7f, 1f);
        Vec3 look = wielder.getLookAngle();
        wielder.setDeltaMovement(new Vec3(look.x, 0.1, look.z));
        wielder.hurtMarked = true;
        wielder.hurtMarked = true;
        // The cut runs after the dash velocity is set.
        sweep.cut(server, wielder);
        // With a count of 0, the offsets act as the velocity of a single particle, here 0.1 upward
        // times speed 1.0.
        server.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                wielder.getX(), wielder.getY(), wielder.getZ(),
                0, 0.0, 0.1, 0.0, 1.0);
        ThermalShockReforged.LOGGER.debug("Buzzsaw sweep started: owner={}, entityId={}, hand={}, task={}",
                wielder.getUUID(), wielder.getId(), hand, sweep.getUUID());
        return false;
    }

    /**
 * Ensures the stack has a server assigned id and maintains the holder's "no melee" state when the item is in the main hand.
 *
 * @param slot the slot where the stack resides in the holder's inventory
 */
@Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity holder, EquipmentSlot slot) {
        super.inventoryTick(stack, level, holder, slot);
        if (level instanceof ServerLevel server) GeoItem.getOrAssignId(stack, server);
        if (slot == EquipmentSlot.MAINHAND && holder instanceof LivingEntity living) {
            HeldWeaponState.refreshNoMelee(living);
        }
    }

    /**
 * Append localized tooltip lines for this item to the provided tooltip consumer.
 *
 * <p>For each description index the method adds a translated line using keys of the form
 * "item.thermal_shock_reforged.buzzsaw.description_{n}". Two description lines are produced.
 *
 * @param tooltipAdder consumer that receives each tooltip line as a `Component`
 */
@Override
public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltipAdder, TooltipFlag flag) {
    super.appendHoverText(stack, context, display, tooltipAdder, flag);
        // Adds two lines, using keys ending in _0 and _1.
        for (int index = 0; index < 2; index++) {
            tooltipAdder.accept(Component.translatable("item.thermal_shock_reforged.buzzsaw.description_" + index));
        }
    }

    public void pruneAnimations() { animations.prune(); }
    public void clearAnimations() { animations.clear(); }

    /**
 * Registers the item's named animation controllers with the provided registrar.
 *
 * Adds a "procedure" controller that plays the triggered "1" animation and an "idle" controller that loops the "0" animation
 * unless the procedure animation is currently playing.
 */
@Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // The procedure controller plays only when "1" is triggered, and idle yields while it
        // plays.
        AnimationController<BuzzsawItem> procedure = new LegacyAnimationController<>(this, "procedure", 0, state -> PlayState.STOP)
                .triggerableAnim("1", RawAnimation.begin().thenPlay("1"));
        registrar.add(procedure);
        registrar.add(new LegacyAnimationController<>(this, "idle", 0,
                state -> procedure.isPlayingTriggeredAnimation() ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }
}
