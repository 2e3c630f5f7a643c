/*
 * Defines a two-mode flare gun. A swing fires a primary shot that costs one light_round.
 * Right-click fires an alternate shot that costs one heavy_round and launches a FlareGunCoreEntity
 * instead of a bullet. Both modes go through fire, which checks for the server side, the item
 * cooldown and ammo, then sets a mode-specific cooldown, triggers the matching animation and
 * sound, spawns the shot, submits a FlareGunCycleEntity and removes the ammo. inventoryTick gives
 * carried stacks a GeckoLib id on the server and refreshes HeldWeaponState in the main hand, while
 * two controllers keep the one-shot fire animations apart from the idle loop.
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
import com.hp.thermalshockreforged.entity.projectile.FlareBulletEntity;
import com.hp.thermalshockreforged.entity.weaponcore.FlareGunCoreEntity;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class CoreEjectFlareGunItem extends Item implements GeoItem {
    private final BoundedItemAnimationCache animations = new BoundedItemAnimationCache(this);

    public CoreEjectFlareGunItem() {
        super(ModRegistration.item()
                .enchantable(5)
                .durability(345)
                .fireResistant()
                .rarity(Rarity.COMMON));
        // Registers the item for synced animations, so triggerAnim calls made on the server reach
        // clients.
        GeoItem.registerSyncedAnimatable(this);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return false;
    }

    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity wielder, InteractionHand hand) {
        if (wielder instanceof Player player) {
            // Swings use the primary mode with light_round ammo. Returning false keeps normal
            // swing handling.
            this.fire(player, stack, false);
        }
        return false;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The result of super.use is returned unchanged, and the alternate shot runs alongside it.
        InteractionResult result = super.use(level, player, hand);
        this.fire(player, player.getItemInHand(hand), true);
        return result;
    }

    private void fire(Player player, ItemStack stack, boolean altFire) {
        if (!(player.level() instanceof ServerLevel level)
                || player.getCooldowns().isOnCooldown(this.getDefaultInstance())) {
            return;
        }
        // Primary fire uses light_round and alternate fire uses heavy_round. The same flag also
        // picks the cooldown, animation and sound below.
        String ammoName = altFire ? "heavy_round" : "light_round";
        Item ammo = MaterialContent.items().get(ammoName).get();
        // Running out of ammo plays a click and returns before any cooldown is set, so the player
        // can retry at once.
        if (!player.getAbilities().instabuild && !player.getInventory().contains(new ItemStack(ammo))) {
            level.playSound(null, player.blockPosition(), SoundEvents.STONE_BUTTON_CLICK_ON,
                    SoundSource.NEUTRAL, 1.0F, 5.0F);
            return;
        }
        // Alternate fire locks the item for 35 ticks and primary fire for 25. Both modes share
        // this cooldown, because it is keyed on the item's default instance.
        player.getCooldowns().addCooldown(this.getDefaultInstance(), altFire ? 35 : 25);
        this.triggerAnim(player, GeoItem.getOrAssignId(stack, level), "procedure", altFire ? "2" : "1");
        level.playSound(null, player.blockPosition(),
                BuiltInRegistries.SOUND_EVENT.getValue(
                        Identifier.fromNamespaceAndPath("thermal_shock_reforged", altFire ? "flarealtshoot" : "flareshoot")),
                SoundSource.NEUTRAL, 1.0F, 1.0F);
        if (altFire) {
            level.playSound(null, player.blockPosition(), SoundEvents.BELL_BLOCK,
                    SoundSource.NEUTRAL, 0.7F, -2.0F);
            // The core spawns in the block that contains the point 1.5 above the player's feet.
            // spawn can return null, and then no motion is applied.
            FlareGunCoreEntity launchedCore = WeaponContent.FLARE_GUN_CORE.get()
                    .spawn(level, BlockPos.containing(player.getX(), player.getY() + 1.5, player.getZ()),
                            EntitySpawnReason.MOB_SUMMONED);
            Vec3 look = player.getLookAngle();
            if (launchedCore != null) {
                // Velocity is the look vector plus 0.25 upward. For example, looking level along
                // +Z gives (0, 0.25, 1).
                launchedCore.setDeltaMovement(look.x, look.y + .25, look.z);
                // hurtMarked makes the server send the new velocity to clients.
                launchedCore.hurtMarked = true;
            }
        } else {
            FlareBulletEntity.fireWeaponShot(level, player);
        }
        // A cycle is submitted in both modes at the player's position. Whether it was scheduled
        // only feeds the debug log.
        boolean scheduledCycle = FlareGunCycleEntity.submit(level, player.position(), altFire);
        // Ammo is removed after the shot, from the inventory or the crafting grid.
        if (!player.getAbilities().instabuild) {
            player.getInventory().clearOrCountMatchingItems(candidate -> candidate.is(ammo),
                    1, player.inventoryMenu.getCraftSlots());
        }
        ThermalShockReforged.LOGGER.debug("Core eject flare gun fired: player={}, alternate={}, cycle={}",
                player.getUUID(), altFire, scheduledCycle);
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
        super.inventoryTick(stack, level, entity, slot);
        if (level instanceof ServerLevel serverLevel) {
            // Gives every carried stack a GeckoLib id on the server, not only stacks that have
            // fired.
            GeoItem.getOrAssignId(stack, serverLevel);
        }
        // Only the main-hand slot refreshes HeldWeaponState.
        if (slot == EquipmentSlot.MAINHAND && entity instanceof LivingEntity living) {
            HeldWeaponState.refreshNoMelee(living);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> lines, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, lines, flag);
        // Adds description_0 through description_5 below the default tooltip.
        for (int index = 0; index < 6; index++) {
            lines.accept(Component.translatable("item.thermal_shock_reforged.core_eject_flare_gun.description_" + index));
        }

    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        GeoRenderProviders.accept(this, consumer);
    }

    public void pruneAnimations() {
        this.animations.prune();
    }

    public void clearAnimations() {
        this.animations.clear();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Trigger 1 is the primary shot and trigger 2 is the alternate shot. Otherwise the
        // controller stays stopped.
        LegacyAnimationController<CoreEjectFlareGunItem> procedure = new LegacyAnimationController<>(
                this, "procedure", 0, state -> PlayState.STOP);
        procedure.triggerableAnim("1", RawAnimation.begin().thenPlay("1"))
                .triggerableAnim("2", RawAnimation.begin().thenPlay("2"));
        controllers.add(procedure);
        // idle loops animation 0 except while either triggered shot animation plays.
        controllers.add(new LegacyAnimationController<>(this, "idle", 0,
                state -> procedure.isPlayingTriggeredAnimation()
                        ? PlayState.STOP
                        : state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animations;
    }
}
