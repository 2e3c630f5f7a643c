package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.ecosystem.EcosystemContent;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/**
 * A shooting range for the combat item tests: a stone floor in a fresh area, a player holding the
 * item, and still targets (a chilloo without AI, armour or knockback, with 100 health).
 */
public final class Range
{
    private Range()
    {
    }

    public static ServerLevel level()
    {
        return TestGame.server().overworld();
    }

    /** A fresh area with a stone floor under it (17 x 33 blocks, reaching 24 blocks south). */
    public static BlockPos floor()
    {
        final BlockPos pos = TestGame.area();
        for (int x = -8; x <= 8; x++)
        {
            for (int z = -8; z <= 24; z++)
            {
                level().setBlock(pos.offset(x, -1, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        return pos;
    }

    /** A new player at pos holding item in the main hand, with the given stacks in the inventory. */
    public static ServerPlayer player(final BlockPos pos, final Item item, final ItemStack... inventory)
    {
        final ServerPlayer player = TestGame.player(pos);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        for (final ItemStack stack : inventory)
        {
            player.getInventory().add(stack);
        }
        return player;
    }

    public static Mob target(final BlockPos pos)
    {
        return target(pos, EcosystemContent.CHILLOO.get());
    }

    /** A still target of the given type, as the chilloo above. */
    public static Mob target(final BlockPos pos, final EntityType<? extends Mob> type)
    {
        final Mob mob = type.create(level(), EntitySpawnReason.COMMAND);
        mob.setNoAi(true);
        mob.getAttribute(Attributes.ARMOR).setBaseValue(0.0);
        mob.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(1.0);
        mob.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100.0);
        mob.setHealth(100.0F);
        mob.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        level().addFreshEntity(mob);
        return mob;
    }

    public static void aim(final ServerPlayer player, final Entity target)
    {
        player.lookAt(EntityAnchorArgument.Anchor.EYES, target, EntityAnchorArgument.Anchor.EYES);
    }

    public static ItemStack material(final String id, final int count)
    {
        return new ItemStack(MaterialContent.items().get(id).get(), count);
    }

    public static int count(final ServerPlayer player, final String material)
    {
        return count(player, MaterialContent.items().get(material).get());
    }

    public static int count(final ServerPlayer player, final Item item)
    {
        int count = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++)
        {
            final ItemStack stack = player.getInventory().getItem(slot);
            count += stack.is(item) ? stack.getCount() : 0;
        }
        return count;
    }

    public static boolean cooling(final ServerPlayer player, final Item item)
    {
        return player.getCooldowns().isOnCooldown(new ItemStack(item));
    }

    /** The living entities of the type within radius blocks of pos. */
    public static long near(final EntityType<?> type, final BlockPos pos, final double radius)
    {
        long count = 0;
        for (final Entity entity : level().getAllEntities())
        {
            count += entity.getType() == type && !entity.isRemoved() && entity.distanceToSqr(pos.getCenter()) <= radius * radius ? 1 : 0;
        }
        return count;
    }

    /** Logs the player out, so a weapon it still holds or uses fires no more. */
    public static void leave(final ServerPlayer player)
    {
        TestGame.server().server().getPlayerList().remove(player);
    }

    public static void tick(final int ticks)
    {
        TestGame.server().tick(ticks);
    }
}
