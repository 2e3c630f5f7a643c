/*
 * Verifies that using the rusty radio and a civilian block each opens a DialogueMenu on the
 * matching page, through useBlock from the statically imported NpcTalk. It also verifies that the
 * open menu closes once its block is removed.
 */
package com.hp.thermalshockreforged.content.dialogue;

import static com.hp.thermalshockreforged.content.npc.NpcTalk.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.decor.geo.DialogueBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The rusty radio and each civilian talk on their own page while the block stands. */
class DialogueTest
{
    @Test
    void radioAndTheSootlingTalkOnTheirPagesUntilTheBlockIsGone()
    {
        final BlockPos pos = TestGame.area();
        final ServerPlayer player = TestGame.player(pos.east(2));
        final var level = player.level();
        level.setBlock(pos, GeoDecorContent.block(GeoDecorKind.RUSTY_RADIO).defaultBlockState(), Block.UPDATE_ALL);
        // Civilian variant 6 opens page CIVIL_9, so the page is not simply the variant number.
        level.setBlock(pos.south(), GeoDecorContent.block(GeoDecorKind.CIVILIAN).defaultBlockState().setValue(DialogueBlock.VARIANT, 6), Block.UPDATE_ALL);
        assertEquals(DialoguePage.RUSTY_RADIO, ((DialogueMenu) useBlock(player, pos)).page);
        // Opening the civilian's menu replaces the radio's menu, so the check after removal
        // concerns the civilian page.
        assertEquals(DialoguePage.CIVIL_9, ((DialogueMenu) useBlock(player, pos.south())).page);
        level.setBlock(pos.south(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        // One tick lets the open menu notice its block is gone, and the player falls back to the
        // inventory menu. Opening the same page at the now-empty position then returns false.
        TestGame.server().tick(1);
        assertSame(player.inventoryMenu, player.containerMenu);
        assertFalse(DialogueContent.open(player, pos.south(), DialoguePage.CIVIL_9));
    }
}
