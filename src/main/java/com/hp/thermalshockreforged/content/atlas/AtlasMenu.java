package com.hp.thermalshockreforged.content.atlas;

import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Travel menu of one Atlas block. It has no slots; buttons 0, 1 and 2 travel to Loqendia, the
 * overworld and the palace through AtlasTravel.
 */
public final class AtlasMenu extends AbstractContainerMenu {
    private final Level level;
    private final BlockPos pos;

    /**
     * Client side: reads the position that open writes.
     */
    public AtlasMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(id, inventory, buffer.readBlockPos());
    }

    public AtlasMenu(int id, Inventory inventory, BlockPos pos) {
        super(AtlasContent.MENU.get(), id);
        level = inventory.player.level();
        this.pos = pos.immutable();
    }

    /**
     * Opens only for a living player within 8 blocks (64 squared) of an Atlas block.
     */
    static boolean open(ServerPlayer player, BlockPos pos) {
        if (!player.isAlive() || !usable(player, player.level(), pos)) {
            return false;
        }
        BlockPos fixed = pos.immutable();
        return player.openMenu(new SimpleMenuProvider((id, inventory, opener) -> new AtlasMenu(id, inventory, fixed),
                Component.translatable("block.thermal_shock_reforged.atlas")),
                buffer -> buffer.writeBlockPos(fixed)).isPresent();
    }

    private static boolean usable(Player player, Level level, BlockPos pos) {
        return level.hasChunkAt(pos) && player.distanceToSqr(pos.getCenter()) <= 64D
                && level.getBlockState(pos).is(GeoDecorContent.block(GeoDecorKind.ATLAS));
    }

    @Override
    public boolean stillValid(Player player) {
        return player.isAlive() && player.level() == level && usable(player, level, pos);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Travel happens on the server only, from the open menu, while it is still valid. The
        // origin saved as the return point is this Atlas.
        if (!(player instanceof ServerPlayer server) || player.containerMenu != this || !stillValid(player)) {
            return false;
        }
        return AtlasTravel.travel(server, pos, id);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }
}
