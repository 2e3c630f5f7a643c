package com.hp.thermalshockreforged.content.npc;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.ClientPlay;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * What the NPC tests do as a player: spawn an NPC, use it, press the buttons of its menu or its
 * screen, hand over items and read what came back.
 */
public final class NpcTalk
{
    private NpcTalk()
    {
    }

    /** The mob, spawned at pos as a spawn egg spawns it (the game is started first). */
    public static <T extends Mob> T spawn(final Supplier<EntityType<T>> type, final BlockPos pos)
    {
        final ServerLevel level = TestGame.server().overworld();
        return type.get().spawn(level, pos, EntitySpawnReason.SPAWN_ITEM_USE);
    }

    /** A right click on the entity with the main hand; the menu that is open afterwards. */
    public static AbstractContainerMenu use(final ServerPlayer player, final Entity npc)
    {
        player.interactOn(npc, InteractionHand.MAIN_HAND);
        return player.containerMenu;
    }

    /** A right click on the block at pos with the main hand; the menu that is open afterwards. */
    public static AbstractContainerMenu useBlock(final ServerPlayer player, final BlockPos pos)
    {
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        return player.containerMenu;
    }

    /** Presses the buttons of the open menu in turn, as the screen's button packets do. */
    public static AbstractContainerMenu click(final ServerPlayer player, final int... buttons)
    {
        for (final int button : buttons)
        {
            player.containerMenu.clickMenuButton(player, button);
        }
        return player.containerMenu;
    }

    public static Item item(final String id)
    {
        return BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", id));
    }

    public static void give(final ServerPlayer player, final String id, final int count)
    {
        player.getInventory().add(new ItemStack(item(id), count));
    }

    /** How many of the item the player holds in the whole inventory. */
    public static int count(final ServerPlayer player, final String id)
    {
        return count(player, item(id));
    }

    public static int count(final ServerPlayer player, final Item item)
    {
        int total = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++)
        {
            final ItemStack stack = player.getInventory().getItem(slot);
            total += stack.is(item) ? stack.getCount() : 0;
        }
        return total;
    }

    /** Completes the mod's advancement for the player, as its trigger would. */
    public static void grant(final ServerPlayer player, final String id)
    {
        final var advancement = player.level().getServer().getAdvancements().get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", id));
        for (final String criterion : player.getAdvancements().getOrStartProgress(advancement).getRemainingCriteria())
        {
            player.getAdvancements().award(advancement, criterion);
        }
    }

    public static boolean done(final ServerPlayer player, final String id)
    {
        final var advancement = player.level().getServer().getAdvancements().get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", id));
        return advancement != null && player.getAdvancements().getOrStartProgress(advancement).isDone();
    }

    /**
     * The client's own player on the server (as ClientPlay brings it), at rest at pos on a stone so
     * that later ticks do not drop it out of the world.
     */
    public static ServerPlayer clientPlayer(final BlockPos pos)
    {
        final ServerPlayer player = ClientPlay.player(pos);
        player.setDeltaMovement(Vec3.ZERO);
        player.resetFallDistance();
        player.level().setBlock(pos.below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        player.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        return player;
    }

    public static Screen screen()
    {
        return Minecraft.getInstance().screen;
    }

    /** The texts the open screen draws in one frame. */
    public static List<String> texts()
    {
        final GuiGraphicsExtractor frame = new GuiGraphicsExtractor(screen().width, screen().height);
        screen().extractRenderState(frame, 0, 0, 0.0F);
        return frame.texts().stream().map(GuiGraphicsExtractor.Text::text).toList();
    }

    /** Clicks the mouse on the middle of the screen's n-th widget; the screen open afterwards. */
    public static Screen press(final int widget)
    {
        final AbstractWidget button = (AbstractWidget) screen().children().get(widget);
        screen().mouseClicked(new MouseButtonEvent(button.getX() + button.getWidth() / 2.0, button.getY() + button.getHeight() / 2.0, 0), false);
        return screen();
    }
}
