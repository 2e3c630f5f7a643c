package com.hp.thermalshockreforged.entity.effigy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.combat.AttackAttemptEvent;
import com.hp.thermalshockreforged.entity.Arena;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

/**
 * The effigy's hit reaches the player's hurtServer, where the mixin posts AttackAttemptEvent;
 * mixins are not applied in the stand-in, so the test posts it as the mixin does.
 */
class EffigyTest
{
    @Test
    void effigyHitBecomesAStrikeThatLandsNineteenTicksLater()
    {
        final Arena arena = new Arena().floor(6);
        final ServerPlayer player = TestGame.player(arena.pos);
        final EffigyEntity effigy = arena.spawn(EffigyContent.EFFIGY.get(), 2, 0, 0);
        for (int i = 0; i < 100 && effigy.getTarget() == null; i++)
        {
            Arena.tick(1);
        }
        assertEquals(player, effigy.getTarget());
        // Without the mixin its melee blow would also land as plain damage; the AI stops here.
        effigy.setNoAi(true);
        player.teleportTo(effigy.getX() - 2.0, effigy.getY(), effigy.getZ());
        player.setDeltaMovement(Vec3.ZERO);

        final AttackAttemptEvent hit = NeoForge.EVENT_BUS.post(new AttackAttemptEvent(player, effigy.damageSources().mobAttack(effigy), 3.0F));
        assertTrue(hit.isCanceled());
        final AABB around = new AABB(arena.pos).inflate(8.0);
        assertEquals(1, arena.level.getEntitiesOfClass(EffigyStrikeEntity.class, around, e -> true).size());
        assertEquals(0.0, effigy.getAttributeValue(Attributes.MOVEMENT_SPEED), 1.0E-9);

        final float before = player.getHealth();
        Arena.tick(18);
        assertEquals(before, player.getHealth());
        Arena.tick(1);
        assertEquals(before - 8.0F, player.getHealth(), 1.0E-4F);
        assertTrue(arena.level.getEntitiesOfClass(EffigyStrikeEntity.class, around, e -> true).isEmpty());
    }

    @Test
    void strikeSavedMidCountdownLandsOnTimeAfterReloadButNotThroughHeavyArmourOrAtRange()
    {
        final Arena arena = new Arena().floor(8);
        final ServerPlayer player = TestGame.player(arena.pos);
        final EffigyEntity effigy = arena.spawn(EffigyContent.EFFIGY.get(), 2, 0, 0);
        effigy.setNoAi(true);
        final AABB around = new AABB(arena.pos).inflate(8.0);
        NeoForge.EVENT_BUS.post(new AttackAttemptEvent(player, effigy.damageSources().mobAttack(effigy), 3.0F));
        Arena.tick(9);
        final EffigyStrikeEntity strike = arena.level.getEntitiesOfClass(EffigyStrikeEntity.class, around, e -> true).get(0);
        final TagValueOutput saved = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, arena.level.registryAccess());
        strike.save(saved);
        strike.discard();
        Arena.tick(1);
        EntityType.create(TagValueInput.create(ProblemReporter.DISCARDING, arena.level.registryAccess(), saved.buildResult()),
                arena.level, EntitySpawnReason.LOAD).ifPresent(arena.level::addFreshEntity);
        Arena.tick(9);
        assertEquals(player.getMaxHealth(), player.getHealth());
        Arena.tick(1);
        assertEquals(player.getMaxHealth() - 8.0F, player.getHealth(), 1.0E-4F);

        // 14 armour takes 8.4 off the strike's 8, so it does nothing.
        Arena.tick(40);
        player.getAttribute(Attributes.ARMOR).setBaseValue(14.0);
        NeoForge.EVENT_BUS.post(new AttackAttemptEvent(player, effigy.damageSources().mobAttack(effigy), 3.0F));
        Arena.tick(19);
        assertEquals(player.getMaxHealth() - 8.0F, player.getHealth(), 1.0E-4F);

        // Bare again, but more than 3 blocks away when it lands.
        Arena.tick(40);
        player.getAttribute(Attributes.ARMOR).setBaseValue(0.0);
        NeoForge.EVENT_BUS.post(new AttackAttemptEvent(player, effigy.damageSources().mobAttack(effigy), 3.0F));
        player.teleportTo(arena.pos.getX() - 2.5, arena.pos.getY(), arena.pos.getZ() + 0.5);
        Arena.tick(19);
        assertEquals(player.getMaxHealth() - 8.0F, player.getHealth(), 1.0E-4F);
    }
}
