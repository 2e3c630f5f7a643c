/*
 * A sword built on a custom tier that plays a swing sound on every server-side swing. On a
 * sneaking swing off cooldown it summons a PrismaticSupernovaEntity ten blocks along the wielder's
 * view. Players are throttled with the item cooldown map. Other living wielders are throttled by
 * an absolute game-time stamp in their persistent data. Every path ends by returning the base
 * class's onEntitySwing result, so normal swing handling is never replaced.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.content.tools.SwordItem;
import com.hp.thermalshockreforged.content.tools.Tier;
import com.hp.thermalshockreforged.entity.weaponcore.PrismaticSupernovaEntity;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

/** Sword that summons a prismatic supernova on a sneaking swing. */
public final class LiteprismSwordItem extends SwordItem {
    /**
     * Persistent-data key holding the earliest game time at which a non-player wielder may cast
     * again.
     */
    private static final String NEXT_CAST = "thermal_shock_reforged:liteprism_sword_next_cast";
    /**
     * Tier values: 500 uses, mining speed 10, damage bonus -1.5, iron-level drop limits,
     * enchantment value 19, repaired with items in the bismuth tag.
     */
    private static final Tier TIER = new Tier() {
        @Override public int getUses() { return 500; }
        @Override public float getSpeed() { return 10.0f; }
        @Override public float getAttackDamageBonus() { return -1.5f; }
        @Override public TagKey<Block> getIncorrectBlocksForDrops() {
            return BlockTags.INCORRECT_FOR_IRON_TOOL;
        }
        @Override public int getEnchantmentValue() { return 19; }
        @Override public TagKey<Item> getRepairItems() { return Tier.repairTag("bismuth"); }
    };

    /** Creates the sword. */
    public LiteprismSwordItem() { super(TIER, 3.0f, 2.0f, ModRegistration.item()); }

    /**
     * Plays the swing sound and, on a sneaking swing that is not on cooldown,
     * summons a supernova ten blocks ahead of the wielder's eyes.
     */
    @Override
    public boolean onEntitySwing(final ItemStack stack, final LivingEntity wielder, final InteractionHand hand) {
        // On the client nothing is played or spawned; the base handling runs alone.
        if (!(wielder.level() instanceof final ServerLevel level)) return super.onEntitySwing(stack, wielder, hand);
        level.playSound(null, wielder.blockPosition(), BuiltInRegistries.SOUND_EVENT
            .getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "weapon_swing")),
            SoundSource.NEUTRAL, 0.7f, 1.0f);
        // Non-sneaking swings get only the sound.
        if (!wielder.isShiftKeyDown()) return super.onEntitySwing(stack, wielder, hand);
        // Players use the shared item cooldown. Mobs compare the stored stamp strictly against the
        // current time. For example, a cast at tick 1000 stores 1020, so a swing at 1019 is
        // refused and one at 1020 passes.
        if (wielder instanceof final Player player) {
            if (player.getCooldowns().isOnCooldown(getDefaultInstance())) return super.onEntitySwing(stack, wielder, hand);
        } else if (wielder.getPersistentData().getLongOr(NEXT_CAST, 0L) > level.getGameTime()) {
            return super.onEntitySwing(stack, wielder, hand);
        }
        // The target is the eye position plus ten times the unit look vector. Looking along +X
        // from (0.5, 65.6, 0.5) gives (10.5, 65.6, 0.5), and BlockPos.containing floors that to
        // block (10, 65, 0).
        final Vec3 position = wielder.getEyePosition().add(wielder.getLookAngle().scale(10.0));
        final PrismaticSupernovaEntity supernova = WeaponContent.PRISMATIC_SUPERNOVA.get()
            .spawn(level, BlockPos.containing(position), EntitySpawnReason.MOB_SUMMONED);
        // The cooldown is applied only when the spawn produced a live entity that the level
        // resolves by UUID. A rejected spawn leaves the wielder free to retry on the next sneaking
        // swing.
        if (supernova != null && !supernova.isRemoved() && level.getEntity(supernova.getUUID()) == supernova) {
            // Zeroing the motion keeps the supernova at its spawn point.
            supernova.setDeltaMovement(0.0, 0.0, 0.0);
            if (wielder instanceof final Player player) {
                // 20 ticks for players, matching the 20-tick offset stored for other wielders
                // below.
                player.getCooldowns().addCooldown(getDefaultInstance(), 20);
            } else {
                wielder.getPersistentData().putLong(NEXT_CAST, level.getGameTime() + 20L);
            }
        }
        return super.onEntitySwing(stack, wielder, hand);
    }

    @Override
    public void appendHoverText(final ItemStack stack, final TooltipContext context, final TooltipDisplay display,
                                final Consumer<Component> tooltipAdder,
                                final TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltipAdder, flag);
        tooltipAdder.accept(Component.translatable("item.thermal_shock_reforged.liteprism_sword.description_0"));
        tooltipAdder.accept(Component.translatable("item.thermal_shock_reforged.liteprism_sword.description_1"));
    }
}
