/*
 * Creates one menu type per DialoguePage in a static block and stores each holder in TYPES.
 * register must attach MENUS to the mod bus before type can resolve a holder. open checks the
 * block and the distance on the server, then opens a DialogueMenu and writes the block position
 * into the buffer, which the client factory reads back to build its own copy.
 */
package com.hp.thermalshockreforged.content.dialogue;

import com.hp.thermalshockreforged.content.decor.geo.DialogueBlock;

import java.util.EnumMap;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers one menu type per DialoguePage and opens them for the talking blocks. */
public final class DialogueContent {
    /**
     * All menu types go under the thermal_shock_reforged namespace, named by each page's id.
     */
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU,
            "thermal_shock_reforged");
    /**
     * An EnumMap keyed by page, holding one holder per enum constant once the static block has
     * run.
     */
    private static final EnumMap<DialoguePage, DeferredHolder<MenuType<?>, MenuType<DialogueMenu>>> TYPES =
            new EnumMap<>(DialoguePage.class);

    static {
        // The client reads back the block position that open writes.
        for (DialoguePage page : DialoguePage.values()) {
            // The client-side factory. It must read exactly what open writes, a single block
            // position.
            TYPES.put(page, MENUS.register(page.id, () -> IMenuTypeExtension.create((id, inventory, data) ->
                    new DialogueMenu(page, id, inventory, data.readBlockPos()))));
        }
    }

    /**
     * Static members only; no instances.
     */
    private DialogueContent() {
    }

    public static MenuType<DialogueMenu> type(DialoguePage page) {
        // Must be called after registration has filled the holders.
        return TYPES.get(page).get();
    }

    public static void register(IEventBus bus) {
        // Adds the deferred menu register to the bus so the menu types are created during
        // registration.
        MENUS.register(bus);
    }

    /**
     * Opens the page for a talking block within 8 blocks of the player. Returns false when the
     * block is gone or out of reach.
     */
    public static boolean open(ServerPlayer player, BlockPos pos, DialoguePage page) {
        // Works on the player's current level, so the position is read in that level.
        ServerLevel level = player.level();
        // The chunk is checked before the block state is read. 64 is 8 squared, measured from the
        // block's centre, so a player 8.1 blocks from the centre is refused.
        if (!level.hasChunkAt(pos) || !(level.getBlockState(pos).getBlock() instanceof DialogueBlock)
                || player.distanceToSqr(pos.getX() + .5D, pos.getY() + .5D, pos.getZ() + .5D) > 64D) {
            return false;
        }
        // An immutable copy, so later changes to a mutable pos cannot alter what the menu and the
        // buffer receive.
        BlockPos fixed = pos.immutable();
        // The cast selects the overload that takes a buffer writer. The title key is built from
        // the page id, for example gui.thermal_shock_reforged.rusty_radio_tlk.label_name.
        // isPresent reports whether a menu was actually opened.
        return player.openMenu(new SimpleMenuProvider((id, inventory, owner) -> new DialogueMenu(page, id, inventory,
                fixed), Component.translatable("gui.thermal_shock_reforged." + page.id + ".label_name")),
                (Consumer<RegistryFriendlyByteBuf>) buffer -> buffer.writeBlockPos(fixed)).isPresent();
    }
}
