/*
 * Defines the cobalt and zenith thermoblaster items, which fire ammo-consuming shots on the server
 * and drive GeckoLib animations. Right-click fires only the zenith variant, as a six-pellet
 * spread. Swinging fires a spread for cobalt on land, and a burst for zenith or when the wielder
 * is underwater. Both paths go through fire, which checks the cooldown and the ammo, then spawns
 * pellets directly or hands the burst to ThermoblasterBurstEntity, and finally sets the cooldown
 * and removes one round. Shots and animations are keyed by a GeckoLib instance id that
 * inventoryTick assigns to the stack ahead of use.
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
import com.hp.thermalshockreforged.entity.projectile.ThermoblasterBulletBase;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public final class ThermoblasterItem extends Item implements GeoItem {
    private final boolean zenith;
    /**
     * The instance cache is returned to GeckoLib, and pruneAnimations and clearAnimations delegate
     * to it.
     */
    private final BoundedItemAnimationCache animations = new BoundedItemAnimationCache(this);

    public ThermoblasterItem(boolean zenith) {
        super(ModRegistration.item().enchantable(5).durability(1400).rarity(Rarity.UNCOMMON));
        this.zenith = zenith;
        // Registering as a synced animatable lets triggerAnim calls made on the server reach
        // clients.
        GeoItem.registerSyncedAnimatable(this);
    }

    public boolean isZenith() {
        return this.zenith;
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return false;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The default result is returned unchanged. Firing is a side effect that only the zenith
        // variant adds here.
        InteractionResult result = super.use(level, player, hand);
        if (this.zenith) this.fire(player, player.getItemInHand(hand), true);
        return result;
    }

    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity wielder, InteractionHand hand) {
        // A zenith swing always bursts because shotgun is false. A cobalt swing fires a spread,
        // unless the wielder is underwater, where it bursts.
        this.fire(wielder, stack, !this.zenith && !wielder.isUnderWater());
        return false;
    }

    private void fire(LivingEntity wielder, ItemStack stack, boolean shotgun) {
        // Only a player on the server side can fire.
        if (!(wielder instanceof Player player) || !(player.level() instanceof ServerLevel server)) return;
        // The cooldown is checked and set on the item's default stack, so stacks of the same item
        // share one cooldown.
        if (player.getCooldowns().isOnCooldown(this.getDefaultInstance())) return;
        Item ammo = MaterialContent.items().get("specialized_round").get();
        // Creative players need no ammo. Any other player must carry at least one
        // specialized_round in the inventory. Without one, a high-pitched click plays and nothing
        // fires, costs ammo or starts a cooldown.
        if (!player.getAbilities().instabuild && !player.getInventory().contains(new ItemStack(ammo))) {
            server.playSound(null, player.blockPosition(), SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.NEUTRAL, 1.0F, 5.0F);
            return;
        }
        // Gives the stack an id so the triggered animation targets this stack.
        long instance = GeoItem.getOrAssignId(stack, server);
        if (shotgun) {
            // All six pellets cost a single round. Each pellet passes true and 0.8, where a burst
            // shot passes false and 8 or 10.
            for (int pellet = 0; pellet < 6; pellet++) {
                ThermoblasterBulletBase.fireWeaponShot(server, player, player.getUUID(), player.position().add(0.0, 1.5, 0.0), player.getLookAngle(), true, 0.8F);
            }
            this.triggerAnim(player, instance, "procedure", "2");
            server.playSound(null, player.blockPosition(), BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "thermoblasterspreadfire")), SoundSource.NEUTRAL, 1.0F, 1.0F);
        } else if (!ThermoblasterBurstEntity.submit(server, player, instance, this.zenith)) {
            return;
        }
        // A spread cools down for 20 ticks and a burst for 10, even though a burst's three shots
        // span four end-ticks after the trigger.
        player.getCooldowns().addCooldown(this.getDefaultInstance(), shotgun ? 20 : 10);
        if (!player.getAbilities().instabuild) {
            // Removes exactly one matching round, and the player's crafting grid is also searched.
            player.getInventory().clearOrCountMatchingItems(candidate -> candidate.is(ammo), 1, player.inventoryMenu.getCraftSlots());
        }
        ThermalShockReforged.LOGGER.debug("Thermoblaster fired: player={}, zenith={}, shotgun={}, instance={}", player.getUUID(), this.zenith, shotgun, instance);
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
        super.inventoryTick(stack, level, entity, slot);
        // Assigning the id while the item sits in an inventory gives the stack an id before its
        // first shot.
        if (level instanceof ServerLevel server) GeoItem.getOrAssignId(stack, server);
        if (slot == EquipmentSlot.MAINHAND && entity instanceof LivingEntity living) {
            // While held in the main hand, the wielder's no-melee state is refreshed on every
            // inventory tick.
            HeldWeaponState.refreshNoMelee(living);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltipAdder, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltipAdder, flag);
        // Adds four translated description lines, with keys ending _0 to _3 under the variant's
        // item key.
        for (int line = 0; line < 4; line++) {
            tooltipAdder.accept(Component.translatable("item.thermal_shock_reforged." + (this.zenith ? "zenith_thermoblaster" : "cobalt_thermoblaster") + ".description_" + line));
        }
    }

    public void pruneAnimations() {
        this.animations.prune();
    }

    public void clearAnimations() {
        this.animations.clear();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The procedure controller defaults to STOP, so it plays only clips triggered by name: "1"
        // for bursts and "2" for spreads.
        LegacyAnimationController<ThermoblasterItem> procedure = new LegacyAnimationController<>(this, "procedure", 0, state -> PlayState.STOP);
        for (String clip : List.of("1", "2", "3")) {
            procedure.triggerableAnim(clip, RawAnimation.begin().thenPlay(clip));
        }
        controllers.add(procedure);
        // The idle loop "0" stops while a triggered clip is playing, so the two controllers never
        // animate at the same time.
        controllers.add(new LegacyAnimationController<>(this, "idle", 0, state ->
                procedure.isPlayingTriggeredAnimation() ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        GeoRenderProviders.accept(this, consumer);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }
}
