// Stand-in for Minecraft's EntitySelector: a parsed @p/@a/@r/@s player selector.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class EntitySelector {
    private final char kind;

    EntitySelector(char kind) { this.kind = kind; }

    // Players of the source's level: nearest (@p), all (@a), one at random (@r), or the source itself (@s).
    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        if (kind == 's') return source.getEntity() instanceof ServerPlayer p ? List.of(p) : List.of();
        List<ServerPlayer> players = new ArrayList<>();
        for (Player p : source.getLevel().players()) if (p instanceof ServerPlayer sp && sp.isAlive()) players.add(sp);
        if (players.isEmpty() || kind == 'a') return players;
        if (kind == 'r') return List.of(players.get(source.getLevel().getRandom().nextInt(players.size())));
        return List.of(players.stream().min(Comparator.comparingDouble(p -> p.position().distanceToSqr(source.getPosition()))).orElseThrow());
    }
}
