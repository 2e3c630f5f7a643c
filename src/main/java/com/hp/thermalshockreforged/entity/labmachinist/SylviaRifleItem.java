package com.hp.thermalshockreforged.entity.labmachinist;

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
import com.hp.thermalshockreforged.content.weapons.HeldWeaponState;
import com.hp.thermalshockreforged.entity.projectile.LiteprismBeamEntity;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * This class handles all Sylvia Rifle functionality, including right-click charge gain,
 * swing-launch aimed projectile firing, inventory tick upkeep, charge tracking on players,
 * tooltip display, and all GeckoLib animation registration.
 *
 */
public final class SylviaRifleItem extends Item implements GeoItem {
    private static final String CHARGE = "thermal_shock_reforged:sylvia_charge";
    private static final String REMAINING = "thermal_shock_reforged:sylvia_charge_remaining";
    private static final String CREATED = "thermal_shock_reforged:sylvia_charge_created";
    private final LabItemAnimationCache animations = new LabItemAnimationCache(this);

    /**
     * Registers the GeckoLib renderer provider for the client, using whichever provider
     * the GeoRenderProviders compatibility layer supplies.
     *
     */
    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        GeoRenderProviders.accept(this, consumer);
    }

    /**
     * This method creates a new <code>SylviaRifleItem</code> with enchantability 5, 1000
     * durability, and UNCOMMON rarity, and registers it as a GeckoLib synced animatable.
     *
     */
    public SylviaRifleItem() {
        super(ModRegistration.item().enchantable(5).durability(1000).rarity(Rarity.UNCOMMON));
        GeoItem.registerSyncedAnimatable(this);
    }

    /**
     * This method prevents the reequip animation from replaying whenever the Sylvia rifle
     * is swapped between stacks in the same slot.
     *
     */
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return false;
    }

    /**
     * This method returns a fixed use duration of 20 ticks for the Sylvia rifle.
     *
     */
    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return 20;
    }

    /**
     * This method handles right-click on the Sylvia rifle: it triggers the "1" animation,
     * plays sounds, adds one stored charge and refreshes its remaining time, and applies a
     * short cooldown.
     *
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Charging runs only on the server and only when the shared item cooldown has ended. That
        // cooldown is the same one the shot sets, so firing also blocks charging.
        if (level instanceof ServerLevel server && !player.getCooldowns().isOnCooldown(getDefaultInstance())) {
            player.getCooldowns().addCooldown(getDefaultInstance(), 10);

            triggerAnim(player, GeoItem.getOrAssignId(stack, server), "procedure", "1");
            server.playSound(null, player.blockPosition(), SoundEvents.PISTON_CONTRACT, SoundSource.NEUTRAL, 1, 3);
            server.playSound(null, player.blockPosition(), SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.NEUTRAL, 1, 3);
            CompoundTag data = player.getPersistentData();
            // A negative stored value counts as 0, and the result caps at 255. For example, a
            // stored 3 becomes 4, which reaches the firing threshold.
            int charge = Math.min(255, Math.max(0, data.getIntOr(CHARGE, 0)) + 1);
            data.putInt(CHARGE, charge);
            // Every right-click restarts the full 27-tick window that tickCharge counts down, even
            // if the charge itself did not grow.
            data.putInt(REMAINING, 27);
            // tickCharge skips the tick whose game time matches this value, so the fresh 27 is not
            // decremented on the tick it was written.
            data.putLong(CREATED, server.getGameTime());
            // This 4 matches the minimum charge that onEntitySwing requires, so the sound signals
            // that the rifle can fire.
            if (charge >= 4) server.playSound(null, player.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.NEUTRAL, 1, 1);
        }

        // PASS is returned whether or not a charge was added.
        return InteractionResult.PASS;

    }


    /**
     * This method handles swinging the Sylvia rifle to fire a line-shaped projectile from
     * the player's look position, requiring enough stored charge, the specialized round, and
     * no active cooldown, and briefly boosting the player backward when it fires.
     *
     */
    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity wielder, InteractionHand hand) {
        if (!(wielder instanceof Player player) || !(player.level() instanceof ServerLevel server)) return false;



        // Firing needs all three: no cooldown, an unexpired charge window and at least 4 charge.
        // Charge and window are not reset after a shot; the 600-tick cooldown is what stops a
        // second one.
        if (player.getCooldowns().isOnCooldown(getDefaultInstance())
                || player.getPersistentData().getIntOr(REMAINING, 0) <= 0
                || player.getPersistentData().getIntOr(CHARGE, 0) < 4) return false;

        Item ammo = MaterialContent.items().get("specialized_round").get();

        // Creative-mode players skip the ammo check here and the ammo removal below.
        if (!player.getAbilities().instabuild && !player.getInventory().contains(new ItemStack(ammo))) return false;
        // The look direction is read before the beam is fired and is reused below for the recoil.
        Vec3 direction = player.getLookAngle();
        int emitted = LiteprismBeamEntity.fireSylviaLine(server,player);

        // If no segment was emitted, nothing else happens: no cooldown, no sound and no ammo
        // spent.
        if (emitted == 0) return false;
        player.getCooldowns().addCooldown(getDefaultInstance(), 600);

        triggerAnim(player, GeoItem.getOrAssignId(stack, server), "procedure", "2");
        server.playSound(null, player.blockPosition(), SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundSource.NEUTRAL, 1, 1);
        server.playSound(null, player.blockPosition(), SoundEvents.WARDEN_SONIC_BOOM, SoundSource.NEUTRAL, 1, 1);
        // The push is opposite to the look direction, scaled by 4 horizontally and 2 vertically.
        // For example, looking straight down (0, -1, 0) gives (0, 2, 0), an upward launch.
        player.setDeltaMovement(new Vec3(-direction.x * 4, -direction.y * 2, -direction.z * 4));
        // Marking the player hurt makes the server send the new velocity to the client.
        player.hurtMarked = true;

        if (!player.getAbilities().instabuild) {
            // Exactly one specialized round is removed, and only after a successful shot.
            player.getInventory().clearOrCountMatchingItems(
                stack2 -> stack2.is(ammo),
                1,
                player.inventoryMenu.getCraftSlots());
        }
        ThermalShockReforged.LOGGER.debug(
                "Sylvia rifle fired: player={}, hand={}, segments={}",
                player.getUUID(),
                hand,
                emitted);

        // Every path returns false, so the swing itself is never cancelled.
        return false;
    }

    /**
     * This method handles per-tick upkeep for the Sylvia rifle item: ensuring the GeckoLib
     * animatable has an ID, and keeping the owning holder's no-melee state refreshed while the
     * item is in the mainhand.
     *
     */
    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
        super.inventoryTick(stack, level, entity, slot);
        if (level instanceof ServerLevel server) GeoItem.getOrAssignId(stack, server);

        // The no-melee state is refreshed only while the rifle sits in the main hand of a living
        // holder.
        if (slot == EquipmentSlot.MAINHAND && entity instanceof LivingEntity living) HeldWeaponState.refreshNoMelee(living);
    }

    /**
     * This method ticks down an entity's stored Sylvia rifle charge, clearing it once
     * exhausted, called once per entity tick for the entity that just ticked.
     *
     */
    public static void tickCharge(EntityTickEvent.Post event) {
        // Charge state is tracked on the server only and on any living entity, not just players.
        if (!(event.getEntity() instanceof LivingEntity carrier) || carrier.level().isClientSide()) return;
        CompoundTag data = carrier.getPersistentData();
        // Entities that hold no charge window are left untouched.
        if (!data.contains(REMAINING)) return;
        if (carrier.isAlive() && data.getLongOr(CREATED, 0L) == carrier.level().getGameTime()) return;
        // A dead carrier drops straight to 0 and loses its charge. Otherwise the value is clamped
        // to 0..27 and reduced by one. After a right-click at tick T, the window reaches 0 and
        // clears at T+27.
        int remaining = carrier.isAlive() ? Math.clamp(data.getIntOr(REMAINING, 0), 0,
                27) - 1 : 0;
        if (remaining > 0) data.putInt(REMAINING, remaining);
        else {
            // All three keys are removed together, so a later right-click starts counting from
            // charge 1.
            data.remove(CHARGE);
            data.remove(REMAINING);
            data.remove(CREATED);
        }
    }

    /**
     * This method adds five localized description lines to the Sylvia rifle's hover tooltip.
     *
     */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltipAdder, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltipAdder, flag);


        // Adds the keys description_0 through description_4, in that order.
        for (int i = 0; i < 5; i++) {
            tooltipAdder.accept(Component.translatable("item.thermal_shock_reforged.sylvia_rifle.description_" + i));
        }
    }

    /** This method prunes the cached GeckoLib animation instances for this item. */
    public void pruneAnimations() {
        animations.prune();
    }

    /** This method clears all cached GeckoLib animation instances for this item. */
    public void clearAnimations() {
        animations.clear();
    }


    /**
     * This method registers the "procedure" and "idle" animation controllers on the item,
     * where "procedure" holds the two triggerable Sylvia rifle actions and "idle" only loops
     * when no trigger is active.
     *
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // This controller's own predicate always stops, so it plays only the triggered clips "1"
        // (charge) and "2" (fire).
        LegacyAnimationController<SylviaRifleItem> procedure = new LegacyAnimationController<>(this, "procedure", 0,
                state -> PlayState.STOP);
        for (String clip : List.of("1", "2"))
            procedure.triggerableAnim(clip, RawAnimation.begin().thenPlay(clip));
        controllers.add(procedure);
        // The idle loop "0" stops while a triggered clip is playing, so the two never overlap.
        controllers.add(new LegacyAnimationController<>(this, "idle", 0, state -> procedure.isPlayingTriggeredAnimation()
                ? PlayState.STOP : state.setAndContinue(RawAnimation.begin().thenLoop("0"))));
    }

    /**
     * This method returns the GeckoLib animation instance cache owned by this item.
     *
     */
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
