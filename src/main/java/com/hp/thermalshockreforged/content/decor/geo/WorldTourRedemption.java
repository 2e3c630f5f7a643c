/*
 * Registers a TSredeem command that gives a world tour trophy once to a player whose display name
 * is one of two fixed names. The claim is recorded in the player's persistent data under
 * PlayerPersisted and then thermal_shock_reforged. clonePlayer, when called for a clone event,
 * copies that claim to the new player entity. Every run plays a sound at the source's position: a
 * jingle at pitch 2 after a successful claim, and a cry at pitch -1 otherwise.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.items.ItemHandlerHelper;

final class WorldTourRedemption {
    /**
     * The key of the boolean claim flag inside the thermal_shock_reforged compound.
     */
    private static final String CLAIMED = "HasWorldTourTrophy";

    private static boolean claimed(Player player) {
        // Missing compounds read as empty, so a player who never claimed gets the default false.
        return player.getPersistentData()
                .getCompoundOrEmpty("PlayerPersisted")
                .getCompoundOrEmpty("thermal_shock_reforged")
                .getBooleanOr(CLAIMED, false);
    }

    private static void claim(Player player) {
        // Each compound is put back into its parent, so the flag is attached even when
        // PlayerPersisted or the mod compound did not exist yet.
        CompoundTag persisted = player.getPersistentData().getCompoundOrEmpty("PlayerPersisted");
        CompoundTag mod = persisted.getCompoundOrEmpty("thermal_shock_reforged");
        mod.putBoolean(CLAIMED, true);
        persisted.put("thermal_shock_reforged", mod);
        player.getPersistentData().put("PlayerPersisted", persisted);
    }

    static void clonePlayer(PlayerEvent.Clone event) {
        // The flag is only ever copied forward. A clone from an unclaimed player leaves the new
        // entity's data untouched.
        if (claimed(event.getOriginal())) {
            claim(event.getEntity());
        }
    }

    static void commands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("TSredeem").executes(context -> {
            CommandSourceStack source = context.getSource();
            String sound = "thermoid_cries";
            float pitch = -1.0F;
            // Sources that are not players, such as the console, get only the default cry.
            if (source.getEntity() instanceof Player player) {
                String name = player.getDisplayName().getString();
                // The check uses the exact display name string, and only when the player has not
                // claimed before. A second run by the same player falls through to the cry.
                if ((name.equals("Dev") || name.equals("tour_guest")) && !claimed(player)) {
                    // ItemHandlerHelper hands the trophy item to the player through NeoForge's
                    // item-handler helper.
                    ItemHandlerHelper.giveItemToPlayer(
                            player,
                            new ItemStack(GeoDecorContent.item(GeoDecorKind.WORLD_TOUR_TROPHY))
                    );
                    player.sendSystemMessage(Component.translatable(
                            "message.thermal_shock_reforged.world_tour.congratulations"
                    ));
                    // Marking the claim right after giving the trophy is what makes later runs
                    // fall through to the cry.
                    claim(player);
                    sound = "thermalshockjingle";
                    pitch = 2.0F;
                }
            }
            // The sound plays at the block containing the source position. A null player means
            // everyone nearby hears it.
            source.getLevel().playSound(
                    null,
                    BlockPos.containing(source.getPosition()),
                    BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath(
                            "thermal_shock_reforged",
                            sound
                    )),
                    SoundSource.NEUTRAL,
                    1.0F,
                    pitch
            );
            // The command returns 0 whatever the outcome.
            return 0;
        }));
    }
}
