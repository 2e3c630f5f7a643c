/*
 * A GeckoLib-animated item that fires a hitscan beam when the wielder swings, not when the item is
 * used. onEntitySwing handles firing on the server for players only. It checks a cooldown shared
 * by every laser stack and requires a Specialized Round unless the player is in creative mode. It
 * then triggers the "procedure" animation, plays the firing sound, hands beam tracing to
 * LiteprismBeamEntity.fireWeaponLine and removes one round. inventoryTick gives each stack an
 * animation id so the server can target it with triggerAnim. The two controllers hand the model
 * between a looping idle clip and a one-shot firing clip.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.compat.GeoRenderProviders;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.projectile.LiteprismBeamEntity;

import java.util.List;
import java.util.function.Consumer;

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

/** Hitscan laser weapon that consumes Specialized Rounds. */
public final class LiteprismLaserItem extends Item implements GeoItem {
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        GeoRenderProviders.accept(this, consumer);
    }

    /**
     * One cache per item instance, returned by getAnimatableInstanceCache. pruneAnimations and
     * clearAnimations delegate to it.
     */
    private final BoundedItemAnimationCache animations = new BoundedItemAnimationCache(this);

    /** Creates the ranged item. */
    public LiteprismLaserItem() {
        // Enchantability 5 and 1000 durability. Registering as a synced animatable lets the
        // server-side triggerAnim call in onEntitySwing reach clients.
        super(ModRegistration.item().enchantable(5).durability(1000).rarity(Rarity.UNCOMMON));
        GeoItem.registerSyncedAnimatable(this);
    }

    /**
     * Returning false stops the held model from replaying the re-equip motion when the stack in
     * hand is replaced by a changed copy.
     */
    public boolean shouldCauseReequipAnimation(final ItemStack oldStack, final ItemStack newStack, final boolean slotChanged) {
        return false;
    }

    @Override
    public int getUseDuration(final ItemStack stack, final LivingEntity entity) {
        // A 20-tick use duration; firing does not depend on it, because it happens in
        // onEntitySwing.
        return 20;
    }

    /** Fires a hitscan line with a five-tick cooldown when the Specialized Round requirement is met. */
    @Override
    public boolean onEntitySwing(final ItemStack stack, final LivingEntity wielder, final InteractionHand hand) {
        // Client-side swings and non-player wielders never fire. Every path of this method returns
        // false.
        if (!(wielder instanceof final Player player) || !(player.level() instanceof final ServerLevel server)) return false;
        // The cooldown is keyed on the default instance, so all laser stacks share one timer.
        if (player.getCooldowns().isOnCooldown(getDefaultInstance())) return false;
        final var ammo = MaterialContent.items().get("specialized_round").get();
        // Only presence is checked here; the round is removed after the shot.
        if (!player.getAbilities().instabuild && !player.getInventory().contains(new ItemStack(ammo))) return false;
        // The 5-tick cooldown is set before the beam is traced, so a swing in the same tick is
        // rejected by the check above.
        player.getCooldowns().addCooldown(getDefaultInstance(), 5);
        // getOrAssignId writes an id to the stack if it has none, so the trigger reaches the
        // "procedure" controller for this stack. Clip "1" is played.
        triggerAnim(player, GeoItem.getOrAssignId(stack, server), "procedure", "1");
        server.playSound(null, player.blockPosition(), BuiltInRegistries.SOUND_EVENT
            .getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "laser_fires")),
            SoundSource.NEUTRAL, 1.0f, 1.0f);
        // The segment count returned by the beam is only used in the debug log below.
        final int segments = LiteprismBeamEntity.fireWeaponLine(server, player);
        if (!player.getAbilities().instabuild) {
            // A limit of 1 removes exactly one matching round, searching the inventory and the
            // player's crafting grid.
            player.getInventory().clearOrCountMatchingItems(candidate -> candidate.is(ammo), 1, player.inventoryMenu.getCraftSlots());
        }
        ThermalShockReforged.LOGGER.debug("Liteprism laser fired: player={}, hand={}, segments={}", player.getUUID(), hand, segments);
        return false;
    }

    @Override
    public void inventoryTick(final ItemStack stack, final ServerLevel level, final Entity entity, final EquipmentSlot slot) {
        super.inventoryTick(stack, level, entity, slot);
        if (level instanceof final ServerLevel server) GeoItem.getOrAssignId(stack, server);
        if (slot == EquipmentSlot.MAINHAND && entity instanceof final LivingEntity living) HeldWeaponState.refreshNoMelee(living);
    }

    @Override
    public void appendHoverText(final ItemStack stack, final TooltipContext context, final TooltipDisplay display,
                                final Consumer<Component> tooltipAdder,
                                final TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltipAdder, flag);
        // Adds four translated lines, description_0 through description_3.
        for (int line = 0; line < 4; line++) tooltipAdder.accept(Component.translatable(
            "item.thermal_shock_reforged.liteprism_laser.description_" + line));
    }

    public void pruneAnimations() { animations.prune(); }

    public void clearAnimations() { animations.clear(); }

    /**
     * "procedure" stays stopped except for its triggerable clips "1" and "2". "idle" loops clip
     * "0" and returns STOP while a triggered clip plays, so the two never overlap.
     */
    public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
        final LegacyAnimationController<LiteprismLaserItem> procedure = new LegacyAnimationController<>(
            this, "procedure", 0, state -> PlayState.STOP);
        for (String clip : List.of("1", "2")) {
            procedure.triggerableAnim(clip, RawAnimation.begin().thenPlay(clip));
        }
        controllers.add(procedure);
        controllers.add(new LegacyAnimationController<>(this, "idle", 0, state -> procedure.isPlayingTriggeredAnimation()
            ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }
}
