/*
 * Checks armor set bonuses on players made by Range.player, with wearing putting each piece into
 * the slot its armor type names. One tick lets attribute bonuses apply. The effects, the glow from
 * a sneaking sentry and the advancements recorded through NpcTalk.done are then checked after 20
 * more ticks. The carborundum test follows fall damage and a lighter gravity that lasts ten ticks
 * after the set is broken. The scarf test hurts its wearer 40 times and checks which mob is set
 * alight.
 */
package com.hp.thermalshockreforged.content.armor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.content.npc.NpcTalk;
import com.hp.thermalshockreforged.content.weapons.Range;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.registries.DeferredItem;

import org.junit.jupiter.api.Test;

/**
 * The set bonuses, which the player tick grants only with a head or feet piece tagged
 * thermal_shock_reforged:zenith; the mod's tag holds the helmets and boots of the sets with a
 * bonus.
 */
class ArmorSetsTest
{
    private static ServerPlayer wearing(final BlockPos pos, final List<DeferredItem<GeoSetArmorItem>> set)
    {
        // The player starts with an empty hand, and each piece is then put into the slot its own
        // armor type gives.
        final ServerPlayer player = Range.player(pos, Items.AIR);
        for (final DeferredItem<GeoSetArmorItem> piece : set)
        {
            player.setItemSlot(piece.get().getType().getSlot(), new ItemStack(piece.get()));
        }
        return player;
    }

    @Test
    void eachFullSetGivesItsBonusAndAZenithSetItsAdvancement()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer ruby = wearing(pos, ArmorContent.RUBY);
        final ServerPlayer rubyZenith = wearing(pos.east(2), ArmorContent.RUBY_ZENITH);
        final ServerPlayer bloodZenith = wearing(pos.east(4), ArmorContent.BLOOD_ZENITH);
        final ServerPlayer blood = wearing(pos.east(6), ArmorContent.BLOOD);
        // The diver wears only the helmet, so the water breathing checked below comes from that
        // piece alone.
        final ServerPlayer diver = wearing(pos.west(2), List.of(ArmorContent.CORRIAL_DIVING_HELMET));
        final ServerPlayer sentry = wearing(pos.west(4), ArmorContent.SENTRY);
        final Mob mob = Range.target(pos.south(3));
        Range.tick(1);
        // The ruby set's armor is the sum of its four pieces: 4 + 7 + 4 + 3 = 18.
        assertEquals(4.0 + 7.0 + 4.0 + 3.0, ruby.getAttributeValue(Attributes.ARMOR));
        // A sneaking sentry makes every living thing glow, on the next server tick that is a
        // multiple of 20.
        sentry.setShiftKeyDown(true);
        Range.tick(20);
        // Both ruby sets grant haste, and the zenith set grants it one level higher.
        assertEquals(0, ruby.getEffect(MobEffects.HASTE).getAmplifier());
        assertEquals(1, rubyZenith.getEffect(MobEffects.HASTE).getAmplifier());
        assertEquals(0, bloodZenith.getEffect(MobEffects.RESISTANCE).getAmplifier());
        assertEquals(0, blood.getEffect(MobEffects.RESISTANCE).getAmplifier());
        // Water breathing is expected with exactly 60 ticks left when it is checked.
        assertEquals(60, diver.getEffect(MobEffects.WATER_BREATHING).getDuration());
        assertTrue(mob.hasEffect(MobEffects.GLOWING));
        assertTrue(NpcTalk.done(rubyZenith, "zenith_get"));
        assertTrue(NpcTalk.done(bloodZenith, "zenith_get"));
        // The plain ruby set has no zenith piece, so it must not record zenith_get.
        assertFalse(NpcTalk.done(ruby, "zenith_get"));
    }

    @Test
    void theCarborundumSetCancelsFallDamageAndLightensGravityForTenTicksAfter()
    {
        final BlockPos pos = Range.floor();
        // Both players start 10 blocks above the floor, so they fall over the following ticks.
        final ServerPlayer carborundum = wearing(pos.above(10), ArmorContent.CARBORUNDUM);
        final ServerPlayer plain = Range.player(pos.east(2).above(10), Items.AIR);
        Range.tick(1);
        // The default gravity of 0.08 lowered by 0.06 gives 0.02.
        assertEquals(0.08 - 0.06, carborundum.getAttributeValue(Attributes.GRAVITY), 1.0E-9);
        assertTrue(NpcTalk.done(carborundum, "carborundum_get"));
        Range.tick(80);
        // After 80 ticks both players have landed, and only the carborundum wearer is still at the
        // full 20 health.
        assertEquals(20.0F, carborundum.getHealth());
        assertTrue(plain.getHealth() < 20.0F);

        // Removing the helmet breaks the set. The lighter gravity must still hold after 9 ticks
        // and be back to 0.08 on the tenth.
        carborundum.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        Range.tick(9);
        assertEquals(0.02, carborundum.getAttributeValue(Attributes.GRAVITY), 1.0E-9);
        Range.tick(1);
        assertEquals(0.08, carborundum.getAttributeValue(Attributes.GRAVITY), 1.0E-9);
    }

    @Test
    void theDevScarfSetsMobsAroundItsWearerAlightOnAboutHalfTheHits()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer player = Range.player(pos, Items.AIR);
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ArmorContent.DEV_SCARF.get()));
        final Mob near = Range.target(pos.south(1));
        final Mob far = Range.target(pos.south(5));
        for (int hit = 0; hit < 40; hit++)
        {
            // Clearing invulnerableTime lets each of the 40 hits land despite the usual cooldown
            // between hurts.
            player.invulnerableTime = 0;
            player.hurtServer(player.level(), player.damageSources().generic(), 0.25F);
        }
        // The near mob, one block south, ends with 40 fire ticks, while the far mob five blocks
        // south is never set alight.
        assertEquals(40, near.getRemainingFireTicks());
        assertFalse(far.getRemainingFireTicks() > 0);
    }
}
