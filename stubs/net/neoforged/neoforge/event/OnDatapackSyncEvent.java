// Stand-in for NeoForge's OnDatapackSyncEvent: posted when data is sent to a joining player (or all players after a reload); listeners pick the recipe types the client receives.
package net.neoforged.neoforge.event;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.Event;
import org.jspecify.annotations.Nullable;

public class OnDatapackSyncEvent extends Event {
    private final PlayerList playerList;
    private final @Nullable ServerPlayer player;
    private final Set<RecipeType<?>> recipeTypes = new LinkedHashSet<>();

    public OnDatapackSyncEvent(PlayerList playerList, @Nullable ServerPlayer player) {
        this.playerList = playerList;
        this.player = player;
    }

    public PlayerList getPlayerList() { return playerList; }

    // The joining player, or null when every player is synced.
    public @Nullable ServerPlayer getPlayer() { return player; }

    public void sendRecipes(Collection<RecipeType<?>> types) { recipeTypes.addAll(types); }

    public Set<RecipeType<?>> getRecipeTypes() { return recipeTypes; }
}
