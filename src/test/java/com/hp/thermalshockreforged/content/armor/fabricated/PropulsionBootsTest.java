/*
 * Tests the propulsion boots through a player from ClientPlay. launch clears the player's motion,
 * sends the launch payload from the client side and measures how far the new motion is from (0, 1,
 * 3). A result of 0 means a full launch, and sqrt(10) means nothing happened. The first test steps
 * through not sprinting, sprinting, cooldown and ready again, then clears the boots, sprinting,
 * the stored cooldown key and the effect. The second starts a cooldown directly through
 * FabricatedArmorEvents.launch. It then wraps the client visual handler to record what arrives
 * while an observer travels to the Loqendia dimension and back, and restores the handler
 * afterwards.
 */
package com.hp.thermalshockreforged.content.armor.fabricated;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.client.ClientPlay;
import com.hp.thermalshockreforged.content.weapons.Range;
import com.hp.thermalshockreforged.world.LoqendiaContent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.Test;

/**
 * The client's launch payload throws a sprinting wearer of the propulsion boots forward and
 * up, then the boots cool down for 135 ticks, with the wearer's effect particles hidden; a player
 * arriving in the wearer's level is sent its visual.
 */
class PropulsionBootsTest
{
    /** How far the payload's launch set the player's motion from Vec3(0, 1, 3). */
    private static double launch(final ServerPlayer player)
    {
        // Zeroing the motion first means any motion after the send comes from the payload alone.
        player.setDeltaMovement(Vec3.ZERO);
        ClientPacketDistributor.sendToServer(FabricatedArmorPayloads.Launch.INSTANCE);
        // If the payload does nothing, the motion stays zero and the distance is sqrt(0 + 1 + 9) =
        // sqrt(10).
        return player.getDeltaMovement().distanceTo(new Vec3(0.0, 1.0, 3.0));
    }

    /** The effects whose particles the player shows, as its synched data carries them to the clients. */
    @SuppressWarnings("unchecked")
    private static List<?> particles(final ServerPlayer player) throws ReflectiveOperationException
    {
        // The accessor is private in LivingEntity, so it is read by reflection; it is static, so
        // its value is read with a null receiver.
        final Field field = LivingEntity.class.getDeclaredField("DATA_EFFECT_PARTICLES");
        field.setAccessible(true);
        return player.getEntityData().get((EntityDataAccessor<List<?>>) field.get(null));
    }

    @Test
    void theLaunchPayloadThrowsASprintingWearerForwardAndUpOnceEveryCooldown() throws ReflectiveOperationException
    {
        final ServerPlayer player = ClientPlay.player(Range.floor());
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(FabricatedArmorContent.PROPULSION_BOOTS.get()));
        try
        {
            // Without sprinting, the payload does nothing.
            assertEquals(Math.sqrt(10.0), launch(player), 1.0E-9);

            player.setSprinting(true);
            // Facing south: three times the look, and a lift of 1.
            assertEquals(0.0, launch(player), 1.0E-9);
            // The launch starts the cooldown effect, yet the synched particle list stays empty, so
            // the effect shows no particles.
            assertTrue(player.hasEffect(FabricatedArmorContent.COOLDOWN_VISUAL));
            assertEquals(List.of(), particles(player));
            // A second launch during the cooldown does nothing.
            assertEquals(Math.sqrt(10.0), launch(player), 1.0E-9);

            // After 135 ticks the cooldown has ended and a launch works again.
            Range.tick(135);
            assertFalse(player.hasEffect(FabricatedArmorContent.COOLDOWN_VISUAL));
            assertEquals(0.0, launch(player), 1.0E-9);
        }
        finally
        {
            player.setSprinting(false);
            player.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
            // The next test finds the boots ready.
            player.getPersistentData().remove("thermal_shock_reforged_propulsion_remaining");
            player.removeEffect(FabricatedArmorContent.COOLDOWN_VISUAL);
        }
    }

    @Test
    void aPlayerArrivingInTheLevelGetsTheVisualOfAWearerInCooldown()
    {
        final BlockPos pos = Range.floor();
        final ServerPlayer observer = ClientPlay.player(pos);
        final ServerLevel home = observer.level();
        final Vec3 at = observer.position();
        final ServerPlayer wearer = TestGame.player(pos.east(2));
        wearer.setItemSlot(EquipmentSlot.FEET, new ItemStack(FabricatedArmorContent.PROPULSION_BOOTS.get()));
        wearer.setSprinting(true);
        // Starts the wearer's cooldown on the server side directly, without a payload.
        FabricatedArmorEvents.launch(wearer);
        final List<FabricatedArmorPayloads.Visual> received = new ArrayList<>();
        // The current handler is kept so the wrapper can still pass each visual on, and so the
        // finally block can put it back.
        final Consumer<FabricatedArmorPayloads.Visual> client = FabricatedArmorPayloads.clientVisuals;
        FabricatedArmorPayloads.clientVisuals = visual -> {
            received.add(visual);
            client.accept(visual);
        };
        try
        {
            // The trip to the Loqendia dimension takes the observer out of the wearer's level. The
            // return in the finally block is the arrival that must deliver the wearer's visual.
            observer.teleportTo(home.getServer().getLevel(LoqendiaContent.DIMENSION), at.x, at.y, at.z, Set.of(), 0.0F, 0.0F, false);
        }
        finally
        {
            observer.teleportTo(home, at.x, at.y, at.z, Set.of(), 0.0F, 0.0F, false);
            FabricatedArmorPayloads.clientVisuals = client;
        }
        // Some received visual must carry the wearer's entity id and be active; if none does, the
        // failure message prints everything received.
        assertTrue(received.stream().anyMatch(visual -> visual.entityId() == wearer.getId() && visual.active()), received.toString());
    }
}
