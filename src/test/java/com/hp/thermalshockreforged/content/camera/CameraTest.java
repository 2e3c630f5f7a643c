/*
 * Takes photos with camera items through the normal item use path. A helper turns the player's
 * eyes toward the subject's bounding box centre before the shot. The checks look at the catalog
 * messages the player receives, the photo quest advancement, the wide angle's three second
 * cooldown, and a shot aimed away from any mob. A quest bundle is opened the same way, and the
 * test checks that it is consumed and drops exactly one stack.
 */
package com.hp.thermalshockreforged.content.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.ambient.AmbientContent;
import com.hp.thermalshockreforged.entity.cavebloomer.CavebloomerContent;

import java.util.List;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/**
 * A camera photo of a mob sends its catalog entry, and the angry cavebloomer's completes the
 * photo quest; the quest bundle drops one roll of its loot.
 */
class CameraTest
{
    /** A player at pos looking at the subject, with the camera in hand. */
    private static ServerPlayer photographer(final BlockPos pos, final Entity subject, final ItemStack camera)
    {
        final ServerPlayer player = TestGame.player(pos);
        // Aims from the eyes at the centre of the subject's box, so the camera's line of sight
        // meets the mob and not its feet.
        player.lookAt(EntityAnchorArgument.Anchor.EYES, subject.getBoundingBox().getCenter());
        player.setItemInHand(InteractionHand.MAIN_HAND, camera);
        return player;
    }

    private static InteractionResult shoot(final ServerPlayer player)
    {
        return player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    /**
     * The texts of every message the player has received, in order; the expected values are
     * compared as plain strings.
     */
    private static List<String> messages(final ServerPlayer player)
    {
        return player.getReceivedMessages().stream().map(Component::getString).toList();
    }

    @Test
    void photographingTheAngryCavebloomerCataloguesItAndCompletesThePhotoQuest()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos pos = TestGame.area();
        // Three blocks ahead; removed again so that its attacks do not run on in the shared world.
        final Entity boss = CavebloomerContent.ANGRY.get().spawn(level, pos.south(3), EntitySpawnReason.MOB_SUMMONED);
        final ServerPlayer player = photographer(pos, boss, new ItemStack(CameraContent.CAMERA.get()));

        // The shot itself reports SUCCESS; the boss is discarded only after it has been
        // photographed.
        assertEquals(InteractionResult.SUCCESS, shoot(player));
        boss.discard();

        assertEquals(List.of("camera.thermal_shock_reforged.catalog.angry_cavebloomer"), messages(player));
        // The photo quest is the advancement thermal_shock_reforged:leaf_it_to_me_2, read from the
        // server's advancement list.
        final var quest = player.level().getServer().getAdvancements().get(Identifier.fromNamespaceAndPath("thermal_shock_reforged", "leaf_it_to_me_2"));
        assertTrue(player.getAdvancements().getOrStartProgress(quest).isDone());
    }

    @Test
    void theWideAngleCataloguesTooButCoolsDownThreeSeconds()
    {
        final ServerLevel level = TestGame.server().overworld();
        final BlockPos pos = TestGame.area();
        final Entity pillbud = AmbientContent.PILLBUD.get().spawn(level, pos.south(3), EntitySpawnReason.MOB_SUMMONED);
        final ServerPlayer player = photographer(pos, pillbud, new ItemStack(CameraContent.WIDE_ANGLE.get()));

        // The first shot is ignored apart from its message, and an immediate second shot fails
        // because the wide angle is cooling down.
        shoot(player);
        assertEquals(InteractionResult.FAIL, shoot(player));
        assertEquals(List.of("camera.thermal_shock_reforged.catalog.pillbud"), messages(player));

        // 60 ticks is three seconds, so the cooldown has passed and the next shot may fire.
        TestGame.server().tick(60);
        // A yaw of 180 turns the player to face north, away from the pillbud three blocks south.
        player.setYRot(180);
        // Looking away, the shot catalogues nothing.
        assertEquals(InteractionResult.SUCCESS, shoot(player));
        // The message count stays at one, so the shot that looked away catalogued nothing.
        assertEquals(1, messages(player).size());
    }

    @Test
    void theQuestBundleDropsOneRollOfItsLootAndIsUsedUp()
    {
        final ServerPlayer player = TestGame.player(TestGame.area());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(CameraContent.BUNDLE.get()));

        player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);

        // The bundle leaves the hand empty after one use.
        assertTrue(player.getMainHandItem().isEmpty());
        final List<ItemEntity> drops = player.level().getEntitiesOfClass(ItemEntity.class, new AABB(player.blockPosition()).inflate(1));
        // The drops are searched in a one block margin around the player, and exactly one item
        // entity must be there.
        assertEquals(1, drops.size());
        final int count = drops.getFirst().getItem().getCount();
        // The one stack dropped holds between one and three items.
        assertTrue(count >= 1 && count <= 3, "count " + count);
    }
}
