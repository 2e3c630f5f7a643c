/*
 * Hitscan gauntlet that, on a server-side swing, checks cooldown and ammo, then traces 12 blocks
 * along the wielder's gaze. If that trace finds a solid block, it spawns a zap warning above the
 * block, plays particles, a firing sound and a triggered animation, then puts the player on
 * cooldown and removes one specialized round. Creative-mode players skip both the ammo check and
 * the ammo cost. Two GeckoLib controllers share one bounded cache: a trigger-only "procedure"
 * controller, and an "idle" loop that yields whenever a triggered clip is running.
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
import com.hp.thermalshockreforged.entity.ZapWarningEntity;
import com.hp.thermalshockreforged.entity.sanctum.SanctumContent;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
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
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class ZapGauntletItem extends Item implements GeoItem {

    /**
     * Cache returned by getAnimatableInstanceCache; pruneAnimations and clearAnimations are the
     * only other members that touch it.
     */
    private final BoundedItemAnimationCache animations = new BoundedItemAnimationCache(this);

    public ZapGauntletItem() {
        super(ModRegistration.item()
                .enchantable(5)
                .durability(1000)
                .rarity(Rarity.UNCOMMON));
        // Registers the item for synced animations, which server-side triggerAnim calls need in
        // order to reach clients.
        GeoItem.registerSyncedAnimatable(this);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Returning false keeps stack changes such as durability loss or id assignment from
        // replaying the equip animation.
        return false;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // Fixed 20 ticks (one second) for any stack or user.
        return 20;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltipDisplay, Consumer<Component> tooltipAdder, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltipDisplay, tooltipAdder, flag);
        tooltipAdder.accept(Component.translatable("tooltip.thermal_shock_reforged.weapon.hitscan"));
        tooltipAdder.accept(Component.translatable("tooltip.thermal_shock_reforged.weapon.slow_speed"));
        tooltipAdder.accept(Component.translatable("tooltip.thermal_shock_reforged.weapon.specialized_rounds"));
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slotContext) {
        super.inventoryTick(stack, level, entity, slotContext);
        if (level instanceof ServerLevel serverLevel) {
            // Assigns the stack's animation id ahead of firing; getOrAssignId returns the existing
            // id once one is set.
            GeoItem.getOrAssignId(stack, serverLevel);
        }
        // Only the main-hand copy refreshes the held-weapon state, and it does so on every tick
        // while held.
        if (slotContext == EquipmentSlot.MAINHAND && entity instanceof LivingEntity livingEntity) {
            HeldWeaponState.refreshNoMelee(livingEntity);
        }
    }

    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity, InteractionHand hand) {
        // Runs only on the server. Every exit returns false, which leaves normal swing handling in
        // place, so a blocked shot still swings.
        if (!(entity.level() instanceof ServerLevel level)) return false;
        // The cooldown is keyed on the default instance, so it is shared by every stack of this
        // item; non-players are never cooldown-checked.
        if (entity instanceof Player player && player.getCooldowns().isOnCooldown(this.getDefaultInstance())) return false;

        Item requiredRound = MaterialContent.items().get("specialized_round").get();
        if (entity instanceof Player player) {
            // A survival player without a round hears a high-pitched click and nothing fires; no
            // cooldown is started.
            if (!player.getAbilities().instabuild
                    && !player.getInventory().contains(new ItemStack(requiredRound))) {
                level.playSound(
                        null,
                        player.blockPosition(),
                        SoundEvents.STONE_BUTTON_CLICK_ON,
                        SoundSource.NEUTRAL,
                        1.0F,
                        5.0F
                );
                return false;
            }
        }

        Vec3 eyePos = entity.getEyePosition();
        Vec3 lookVec = entity.getViewVector(1.0F);
        // Ray end point 12 blocks along the look vector; e.g. an eye at y 65 looking straight down
        // ends at y 53.
        Vec3 rangeCheck = eyePos.add(lookVec.scale(12.0));

        // Only fire when a block is within 12 blocks of the line of sight
        BlockHitResult rangeAssessment = level.clip(new ClipContext(
                eyePos,
                rangeCheck,
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE,
                entity
        ));

        // The clip result carries a block position even when nothing is hit, so firing depends on
        // that position holding a non-air block, not on the hit type. A shot that does not fire
        // costs neither cooldown nor ammo.
        if (level.isEmptyBlock(rangeAssessment.getBlockPos())) {
            return false;
        }
        if (entity instanceof Player playerEntity) {
            // The 90-tick cooldown starts only once the shot is known to fire, before any effect
            // is spawned.
            playerEntity.getCooldowns().addCooldown(this.getDefaultInstance(), 90);
        }

        // The target is the block the range check found.
        BlockPos targetPos = rangeAssessment.getBlockPos();

        // The warning sits on the block above the target and is tagged with the shooter's UUID;
        // spawn may return null, so the random yaw is set only when a warning exists.
        ZapWarningEntity warning = ZapWarningEntity.spawn(level, targetPos.above(), entity.getUUID(), 10.0D, false);
        if (warning != null) {
            warning.setYRot(level.getRandom().nextFloat() * 360.0F);
        }
        // Emits one particle at the target's integer coordinates one block up, which is the block
        // corner rather than its centre, with near-zero spread and speed.
        level.sendParticles(
                SanctumContent.TURQ_EXPLODE.get(),
                targetPos.getX(), targetPos.getY() + 1, targetPos.getZ(),
                1, 0.001, 0.001, 0.001, 0.0
        );
        level.playSound(
                null,
                entity.blockPosition(),
                BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "laser_fires")),
                SoundSource.PLAYERS,
                1.0F,
                1.0F
        );

        // Reuses the id from inventoryTick or assigns one now, then plays clip "2" on the
        // procedure controller.
        long instanceId = GeoItem.getOrAssignId(stack, level);
        triggerAnim(entity, instanceId, "procedure", "2");

        if (entity instanceof Player player && !player.getAbilities().instabuild) {
            // Removes at most one matching round, also searching the player's crafting grid slots.
            player.getInventory().clearOrCountMatchingItems(consumeAmmo -> consumeAmmo.is(requiredRound), 1, player.inventoryMenu.getCraftSlots());
            ThermalShockReforged.LOGGER.debug("Zap Gauntlet fired: player={}, hand={}, ammo={}", player.getUUID(), hand, requiredRound);
        }
        return false;
    }


    public void pruneAnimations() {
        this.animations.prune();
    }

    public void clearAnimations() {
        this.animations.clear();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // With a default state of STOP, this controller plays nothing unless an animation is
        // triggered; a transition length of 0 switches instantly.
        LegacyAnimationController<ZapGauntletItem> procedureController = new LegacyAnimationController<>(
                this,
                "procedure",
                0,
                state -> PlayState.STOP
        );

        // Both clips become triggerable, though this item's swing only triggers "2".
        for (String animationName : List.of("1", "2")) {
            procedureController.triggerableAnim(
                    animationName,
                    RawAnimation.begin().thenPlay(animationName)
            );
        }

        controllers.add(procedureController);
        // Loops clip "0" whenever the procedure controller is not playing a triggered clip, so
        // firing pre-empts the idle loop and idle resumes afterwards.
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
