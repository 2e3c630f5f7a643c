// Stand-in for Minecraft's ServerChunkCache: chunk tickets and the generator of a server level.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerChunkCache {
    public record Ticket(TicketType type, ChunkPos pos, int radius) {}

    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final List<Ticket> tickets = new ArrayList<>();

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) { this.level = level; this.generator = generator; }

    public ChunkGenerator getGenerator() { return generator; }
    public ServerLevel getLevel() { return level; }

    // Chunks never unload in the stand-in; tickets are only recorded.
    public void addTicketWithRadius(TicketType type, ChunkPos pos, int radius) { tickets.add(new Ticket(type, pos, radius)); }
    public void removeTicketWithRadius(TicketType type, ChunkPos pos, int radius) { tickets.remove(new Ticket(type, pos, radius)); }
    public List<Ticket> getTickets() { return tickets; }
}
