/*
 * Drives the Jade plug-in's providers with the registrations of TestGame's client side. Each
 * helper places or spawns the target, builds an accessor as the player's look at it, and turns the
 * tooltip into strings with ClientPlay.text. Between looks the tests change advancement progress,
 * a seed's persistent data or call rayTrace, to show that the lines follow server state for that
 * player. Block looks aim at the centre of the top face; entity looks pass an empty data tag.
 */
package com.hp.thermalshockreforged.compat.jade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.ClientPlay;
import com.hp.thermalshockreforged.content.ModGameRules;
import com.hp.thermalshockreforged.content.decor.geo.AltarBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.content.farming.CropKind;
import com.hp.thermalshockreforged.content.farming.FarmingContent;
import com.hp.thermalshockreforged.entity.mangler.ManglerContent;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.EntityAccessor;
import snownee.jade.standin.JadeRegistrations;

import org.junit.jupiter.api.Test;

/**
 * The Jade plug-in's lines for what a player looks at, from the server data it writes for that
 * player: the altar once unlocked, phobotite outcrops until then, seeds as they are watered,
 * heralds and suspicious cavebloomers; a look at a part of a large decor block is a look at the
 * block itself.
 */
class JadeProvidersTest
{
    /**
     * Prefix of the plug-in's translation keys; ClientPlay.text writes a key's arguments in
     * parentheses after it, as the expected strings show.
     */
    private static final String KEY = "jade.thermal_shock_reforged.";

    @Test
    void altarUnlockLiftsThePhobotiteLock()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.south(2));
        final ServerLevel level = player.level();
        // A rusty radio beside the outcrop gets no lines, checked below, which shows the lock line
        // belongs to phobotite only.
        level.setBlock(pos.east(), GeoDecorContent.block(GeoDecorKind.RUSTY_RADIO).defaultBlockState(), Block.UPDATE_ALL);
        assertEquals(List.of(KEY + "phobotite.locked"), lines(player, pos, GeoDecorContent.block(GeoDecorKind.PHOBOTITE_MANTLE_OUTCROP).defaultBlockState()));
        assertEquals(List.of(), lines(player, pos.east(), null));

        // Awarding every criterion completes the unlock advancement for this player; the providers
        // read this player's progress, so the phobotite lock goes and the altar reads as unlocked.
        final var unlock = level.getServer().getAdvancements().get(AltarBlock.UNLOCK_ADVANCEMENT);
        unlock.value().criteria().forEach(criterion -> player.getAdvancements().award(unlock, criterion));
        // A plain phobotite outcrop placed over the same position shows nothing once the
        // advancement is done.
        assertEquals(List.of(), lines(player, pos, GeoDecorContent.block(GeoDecorKind.PHOBOTITE_OUTCROP).defaultBlockState()));
        assertEquals(List.of(KEY + "altar.unlocked", KEY + "altar.use"), lines(player, pos, GeoDecorContent.block(GeoDecorKind.FERROUS_ALTAR).defaultBlockState()));
    }

    @Test
    void seedLinesFollowThirstAndWaterings()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.south(2));
        // The seed is placed one block above a planter pot; its own block entity is the one whose
        // persistent data the test edits below.
        player.level().setBlock(pos.below(), FarmingContent.PLANTER_POT.get().defaultBlockState(), Block.UPDATE_ALL);
        final String waterings = KEY + "seed.waterings(";
        // A seed just placed is not thirsty and has 0 of 3 waterings; the yes/no argument is
        // itself a translation key nested in the thirsty line.
        assertEquals(List.of(KEY + "seed.thirsty(" + KEY + "seed.no)", waterings + "0,3)"),
                lines(player, pos, FarmingContent.seed(CropKind.SKORIO).defaultBlockState()));

        // Thirst comes by chance; here it has come.
        final CompoundTag seed = player.level().getBlockEntity(pos).getPersistentData();
        // Writing the flag straight into the persistent data is enough: lines with a null state
        // only re-reads what is already there.
        seed.putBoolean("thirsty", true);
        assertEquals(KEY + "seed.thirsty(" + KEY + "seed.yes)", lines(player, pos, null).getFirst());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ClientPlay.item("watering_can")));
        // Using the watering can on the seed's top face clears the thirst and adds one watering,
        // as the next assertion shows.
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        assertEquals(List.of(KEY + "seed.thirsty(" + KEY + "seed.no)", waterings + "1,3)"), lines(player, pos, null));
        // Waterings are kept as a fraction, shown whole and at most 3.
        seed.putDouble("waterings", 2.9);
        // 2.9 shows as 2: the fraction is cut down, not rounded.
        assertEquals(waterings + "2,3)", lines(player, pos, null).get(1));
        // 7 shows as 3: the shown count never goes above 3.
        seed.putDouble("waterings", 7);
        assertEquals(waterings + "3,3)", lines(player, pos, null).get(1));
    }

    @Test
    void heraldAndSuspiciousCavebloomerLines()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.south(2));
        // A suspicious cavebloomer in its default state shows a budding line and a boss line.
        assertEquals(List.of(KEY + "suspicious_cavebloomer.budding", KEY + "suspicious_cavebloomer.boss"),
                lines(player, pos, GeoDecorContent.block(GeoDecorKind.SUSPICIOUS_CAVEBLOOMER).defaultBlockState()));
        // A herald just spawned reports 0 kills, while a pig shows that a game mob without a
        // provider gets no lines.
        assertEquals(List.of(KEY + "herald.kills(0)"), lines(player, ManglerContent.HERALD.get().spawn(player.level(), pos.east(3), EntitySpawnReason.SPAWN_ITEM_USE)));
        assertEquals(List.of(), lines(player, EntityType.PIG.spawn(player.level(), pos.west(3), EntitySpawnReason.SPAWN_ITEM_USE)));
    }

    @Test
    void lookAtADecorPartIsALookAtItsBlock()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.south(2));
        // The statue is placed at pos; the block above it is then one of its parts, looked at
        // next.
        player.level().setBlock(pos, GeoDecorContent.block(GeoDecorKind.STATUE_OF_LITANY).defaultBlockState(), Block.UPDATE_ALL);
        final BlockAccessor part = accessor(player, pos.above());
        // rayTrace replaces the look at the part with an accessor at the statue's own position and
        // block.
        final BlockAccessor seen = (BlockAccessor) jade().rayTrace(part);
        assertEquals(pos, seen.getPosition());
        assertSame(GeoDecorContent.block(GeoDecorKind.STATUE_OF_LITANY), seen.getBlockState().getBlock());
        final BlockAccessor statue = accessor(player, pos);
        // A look at the statue block itself is returned as the very same accessor object.
        assertSame(statue, jade().rayTrace(statue));
    }

    /** Places the block (unless null) and returns the lines Jade shows the player looking at it. */
    private static List<String> lines(final ServerPlayer player, final BlockPos pos, final BlockState state)
    {
        // A null state reads whatever block is already there, which lets a test change block
        // entity data and look again.
        if (state != null)
        {
            player.level().setBlock(pos, state, Block.UPDATE_ALL);
        }
        // Each line goes through ClientPlay.text so keys keep their arguments in the compared
        // strings.
        return jade().tooltip(accessor(player, pos)).stream().map(ClientPlay::text).toList();
    }

    private static List<String> lines(final ServerPlayer player, final Entity entity)
    {
        // The entity look carries an empty data tag rather than server data.
        return jade().tooltip(new EntityAccessor(player.level(), player, new EntityHitResult(entity), new CompoundTag())).stream().map(ClientPlay::text).toList();
    }

    private static BlockAccessor accessor(final ServerPlayer player, final BlockPos pos)
    {
        final ServerLevel level = player.level();
        // The hit is at the centre of the block, on its top face, and not inside the block.
        return new BlockAccessor.Builder().level(level).player(player).blockState(level.getBlockState(pos)).blockEntity(level.getBlockEntity(pos))
                .hit(new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)).build();
    }

    private static JadeRegistrations jade()
    {
        // The providers come from the client side that TestGame sets up.
        return TestGame.client().jade();
    }
}
