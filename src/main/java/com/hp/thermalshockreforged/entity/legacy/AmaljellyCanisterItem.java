/*
 * Summons a lil jelly from a filled canister. On a server-side use, it spawns the jelly one block
 * above the player and confirms the level really tracks it. It then plays effects, swaps one
 * canister for an empty one and starts a 60-tick cooldown. The static exchangeOne swap is shared
 * with LilJellyEntity, which runs it the other way to recapture a jelly.
 */
package com.hp.thermalshockreforged.entity.legacy;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public final class AmaljellyCanisterItem extends Item {
    public AmaljellyCanisterItem() {
        super(ModRegistration.item().stacksTo(1).rarity(Rarity.UNCOMMON));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> lines, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, lines, flag);
        lines.accept(Component.translatable("item.thermal_shock_reforged.amaljelly_canister.description_0"));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        var stack = player.getItemInHand(hand);
        // The cooldown is keyed by the default instance, which is the same key addCooldown sets
        // below, so use fails on both sides while it runs.
        if (player.getCooldowns().isOnCooldown(getDefaultInstance())) return InteractionResult.FAIL;
        if (level instanceof ServerLevel server) {
            // BlockPos.containing rounds down, so a player at y = 64.3 gets the jelly in block y =
            // 65.
            var position = BlockPos.containing(player.getX(), player.getY() + 1.0, player.getZ());
            var jelly = LegacyContent.LIL_JELLY.get().spawn(server, position, EntitySpawnReason.MOB_SUMMONED);
            // The spawn only counts if the entity actually ended up tracked by the level.
            if (jelly == null || jelly.isRemoved() || server.getEntity(jelly.getUUID()) != jelly) {
                ThermalShockReforged.LOGGER.debug("Amaljelly deployment rejected: player={}, hand={}, position={}", player.getUUID(), hand, position);
                // An entity that was created but not tracked is discarded so no stray jelly stays
                // behind.
                if (jelly != null && !jelly.isRemoved()) jelly.discard();
                return InteractionResult.FAIL;
            }
            jelly.setYRot(server.getRandom().nextFloat() * 360.0f);
            server.playSound(null, player.blockPosition(), SoundEvents.EVOKER_CAST_SPELL, SoundSource.NEUTRAL, 1.0f, 3.0f);
            server.sendParticles(ParticleTypes.WITCH, player.getX(), player.getY(), player.getZ(), 15, 1.0, 1.0, 1.0, 0.1);
            // The swap happens only after a confirmed spawn, so a rejected deployment keeps the
            // filled canister.
            exchangeOne(player, hand, new ItemStack(MaterialContent.items().get("empty_amaljelly_canister").get()));
            player.getCooldowns().addCooldown(getDefaultInstance(), 60);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Removes one held item and gives the replacement to the emptied hand, else to the inventory,
     * else drops it into the world; e.g. a stack of 1 is replaced in hand, while a stack of 3
     * keeps 2 and the replacement goes elsewhere.
     */
    public static void exchangeOne(Player player, InteractionHand hand, ItemStack replacement) {
        var held = player.getItemInHand(hand);
        held.shrink(1);
        if (held.isEmpty()) player.setItemInHand(hand, replacement);
        else if (!player.getInventory().add(replacement)) player.drop(replacement, false);
        player.getInventory().setChanged();
    }
}
