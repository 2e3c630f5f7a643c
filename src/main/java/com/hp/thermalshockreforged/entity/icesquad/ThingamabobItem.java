package com.hp.thermalshockreforged.entity.icesquad;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.Vec3;

/**
 * Blizzard beacon. Used on a block it calls a drop pod down on top of that block; the pod then
 * unloads a gunner and a burner. The beacon is spent by the call.
 */
public final class ThingamabobItem extends Item {
    public ThingamabobItem() {
        super(ModRegistration.item().stacksTo(1).rarity(Rarity.RARE));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        if (player == null) return InteractionResult.PASS;
        if (context.getLevel() instanceof ServerLevel server) {
            BlockPos pos = context.getClickedPos().above();
            // The task takes a block corner and centres the pod on that block itself. A refused
            // request keeps the beacon.
            if (!DeploymentTaskEntity.submit(server, Vec3.atLowerCornerOf(pos), player.getUUID(), true)) {
                ThermalShockReforged.LOGGER.debug("Blizzard pod request rejected: player={}, position={}", player.getUUID(), pos);
                return InteractionResult.FAIL;
            }
            context.getItemInHand().shrink(1);
            server.playSound(null, pos, SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.0F, 2.0F);
        }
        return InteractionResult.SUCCESS;
    }
}
