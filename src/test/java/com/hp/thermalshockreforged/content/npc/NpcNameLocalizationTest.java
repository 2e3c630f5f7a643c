/*
 * The helper join sets a mob's custom name, centres the mob on a block, adds it to the level, and
 * reads the name back once it has joined. A red literal "Florist" comes back as the green
 * translatable florist key. A Kofoni that joins with no name gets its display-name key. A florist
 * named "Rosa" keeps that text.
 */
package com.hp.thermalshockreforged.content.npc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.content.npc.florist.FloristContent;
import com.hp.thermalshockreforged.entity.kofoni.KofoniContent;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** NPCs that join with their old English name get the translated green one; renames stay. */
class NpcNameLocalizationTest
{
    /**
     * The name is set before addFreshEntity, so any join-time handling sees the name the mob
     * arrives with; the returned value is the name as it stands after the add.
     */
    private static Component join(final Mob npc, final Component name, final BlockPos pos)
    {
        npc.setCustomName(name);
        // The mob is placed at the centre of the block column at pos, at floor height, facing yaw
        // and pitch zero.
        npc.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
        npc.level().addFreshEntity(npc);
        return npc.getCustomName();
    }

    @Test
    void englishNamesAreTranslatedAndOthersKept()
    {
        final BlockPos pos = TestGame.area();
        final ServerLevel level = TestGame.server().overworld();
        final Component florist = join(FloristContent.FLORIST.get().create(level, EntitySpawnReason.LOAD), Component.literal("Florist").withStyle(ChatFormatting.RED), pos);
        // The key is compared rather than the rendered text, so the check does not depend on which
        // language is loaded.
        assertEquals("entity.thermal_shock_reforged.florist", ((MutableComponent) florist).getKey());
        assertEquals((int) ChatFormatting.GREEN.getColor(), florist.getStyle().getColor().getValue());
        // A null name is handled too: the Kofoni still ends up with its display-name key.
        final Component kofoni = join(KofoniContent.KOFONI.get().create(level, EntitySpawnReason.LOAD), null, pos.east());
        assertEquals("entity.thermal_shock_reforged.kofoni.display_name", ((MutableComponent) kofoni).getKey());
        // A name that is not the old English one is left as the player typed it.
        final Component renamed = join(FloristContent.FLORIST.get().create(level, EntitySpawnReason.LOAD), Component.literal("Rosa"), pos.west());
        assertEquals("Rosa", renamed.getString());
    }
}
