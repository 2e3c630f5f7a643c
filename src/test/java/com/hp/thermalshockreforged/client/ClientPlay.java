package com.hp.thermalshockreforged.client;

import com.hp.thermalshockreforged.TestGame;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * What the client tests do as the player at the keyboard: the client's own player, moved to the
 * test's area, blocks it uses, clicks on the open screen and client ticks.
 */
public final class ClientPlay
{
    private ClientPlay()
    {
    }

    public static Minecraft client()
    {
        return TestGame.client().client();
    }

    /**
     * The client's player on the server, standing still on a block at pos with an empty inventory
     * and no menu or screen open.
     */
    public static ServerPlayer player(final BlockPos pos)
    {
        client();
        ServerPlayer player = TestGame.server().server().getPlayerList().getPlayer(Minecraft.PLAYER_UUID);
        if (!player.isAlive())
        {
            // Left in the air by an earlier test, the player fell out of the world: it respawns.
            Minecraft.getInstance().player.respawn();
            player = TestGame.server().server().getPlayerList().getPlayer(Minecraft.PLAYER_UUID);
        }
        player.closeContainer();
        Minecraft.getInstance().setScreen(null);
        player.getInventory().clearContent();
        // A block to stand on, so neither side's player falls while the test runs.
        if (player.level().getBlockState(pos.below()).isAir())
        {
            player.level().setBlock(pos.below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        player.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        player.setDeltaMovement(Vec3.ZERO);
        Minecraft.getInstance().player.setDeltaMovement(Vec3.ZERO);
        tick(1);
        return player;
    }

    /** Places the block and right-clicks its top with an empty hand. */
    public static InteractionResult use(final ServerPlayer player, final BlockPos pos, final BlockState state)
    {
        player.level().setBlock(pos, state, Block.UPDATE_ALL);
        return player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    public static Screen screen()
    {
        return Minecraft.getInstance().screen;
    }

    /** A left click on the middle of the widget, sent through the open screen. */
    public static void press(final AbstractWidget widget)
    {
        screen().mouseClicked(new MouseButtonEvent(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0), false);
    }

    /** How many of the item the player holds in its whole inventory. */
    public static int count(final ServerPlayer player, final Item item)
    {
        int total = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++)
        {
            total += player.getInventory().getItem(slot).is(item) ? player.getInventory().getItem(slot).getCount() : 0;
        }
        return total;
    }

    public static Item item(final String id)
    {
        return BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", id));
    }

    /** The tooltip the client shows for the stack, each line as its key with its arguments. */
    public static List<String> tooltip(final ItemStack stack)
    {
        final Minecraft client = Minecraft.getInstance();
        return stack.getTooltipLines(Item.TooltipContext.of(client.level), client.player, TooltipFlag.NORMAL).stream().map(ClientPlay::text).toList();
    }

    /** A line as its translation key (or literal text), its arguments in brackets, then its siblings. */
    public static String text(final Component line)
    {
        final StringBuilder out = new StringBuilder(line instanceof MutableComponent own ? own.getKey() : line.getString());
        if (line instanceof MutableComponent own && own.getArgs().length > 0)
        {
            out.append(Arrays.stream(own.getArgs()).map(arg -> arg instanceof Component part ? text(part) : String.valueOf(arg))
                    .collect(Collectors.joining(",", "(", ")")));
        }
        line.getSiblings().forEach(sibling -> out.append(text(sibling)));
        return out.toString();
    }

    /** The vertices drawn with render types of that name while the frame ran. */
    public static int drawn(final String type, final Runnable frame)
    {
        return meshes(type, frame).stream().mapToInt(Integer::intValue).sum();
    }

    /** The meshes (their vertex counts) drawn with render types of that name while the frame ran. */
    public static List<Integer> meshes(final String type, final Runnable frame)
    {
        final List<RenderType.Drawn> before = RenderType.drawn();
        frame.run();
        final List<RenderType.Drawn> after = RenderType.drawn();
        int start = 0;
        for (int index = after.size() - 1; index >= 0 && !before.isEmpty(); index--)
        {
            if (after.get(index) == before.getLast())
            {
                start = index + 1;
                break;
            }
        }
        return after.subList(start, after.size()).stream().filter(mesh -> mesh.type().name().equals(type)).map(RenderType.Drawn::vertices).toList();
    }

    /** Server and client ticks in turn. */
    public static void tick(final int ticks)
    {
        for (int i = 0; i < ticks; i++)
        {
            TestGame.server().tick(1);
            Minecraft.getInstance().tick();
        }
    }
}
