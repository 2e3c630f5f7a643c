/*
 * Runs the server side of the propulsion boots and silenced armor, storing state in player
 * persistent data. The state is cooldown ticks left, last synced tint, and a flag saying a visual
 * payload went out. launch starts a 135-tick cooldown and throws the player forward; tick counts
 * it down, refreshes the marker effect and tint, and calls clear at zero. clear wipes the keys and
 * the marker and tells clients to drop the visual only if one had been sent. Login, dimension
 * change and cloning reset the sent flag so the next sync resends, and newly tracking observers
 * get the visual directly.
 */
package com.hp.thermalshockreforged.content.armor.fabricated;

import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.EffectParticleModificationEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Server-side propulsion cooldown, visual sync, tracking, and cleanup logic for fabricated armor. */
public final class FabricatedArmorEvents {
    /**
     * Cooldown ticks left; remaining() clamps reads to 0..135.
     */
    private static final String REMAINING = "thermal_shock_reforged_propulsion_remaining";
    private static final String COLOR = "thermal_shock_reforged_propulsion_color";
    /**
     * True once a visual payload has gone out and the matching off payload is still owed by clear.
     */
    private static final String SENT = "thermal_shock_reforged_propulsion_visual_sent";
    /**
     * Tag that gates both the silenced set check and the silenced helmet's water breathing.
     */
    private static final TagKey<Item> ZENITH = ItemTags.create(FabricatedArmorContent.id("zenith"));

    /**
     * The set bonus needs a live, sneaking player wearing both silenced pieces and a ZENITH-tagged
     * item on the head or feet.
     */
    public static boolean silencedSet(Player player) {
        return player.isAlive() && player.isShiftKeyDown() && eligible(player)
                && player.getItemBySlot(EquipmentSlot.HEAD).is(FabricatedArmorContent.SILENCED_HELMET.get())
                && player.getItemBySlot(EquipmentSlot.CHEST).is(FabricatedArmorContent.SILENCED_CHESTPLATE.get());
    }

    private static boolean eligible(Player player) {
        return player.getItemBySlot(EquipmentSlot.HEAD).is(ZENITH)
                || player.getItemBySlot(EquipmentSlot.FEET).is(ZENITH);
    }

    public static void launch(Player player) {
        // Skips client players, dead or non-sprinting players, unloaded chunks, a running
        // cooldown, and anyone without the propulsion boots on their feet.
        if (!(player instanceof ServerPlayer serverPlayer)
                || !player.isAlive() || !player.isSprinting()
                || !player.level().hasChunkAt(player.blockPosition()) || remaining(player) > 0
                || !player.getItemBySlot(EquipmentSlot.FEET).is(FabricatedArmorContent.PROPULSION_BOOTS.get())) {
            return;
        }
        player.getPersistentData().putInt(REMAINING, 135);
        // Dropping the sent flag makes the syncVisual call below broadcast even if the stored
        // color happens to match.
        player.getPersistentData().remove(SENT);
        visualMarker(player);
        Vec3 look = player.getLookAngle();
        // Horizontal speed is the look direction times three and the vertical speed is a fixed
        // 1.0. Looking level along +x gives (3, 1, 0); a 45° upward look has look.x ≈ 0.707,
        // giving about (2.12, 1, 0).
        player.setDeltaMovement(look.x * 3.0D, 1.0D, look.z * 3.0D);
        // hurtMarked makes the server sync the new motion, and the explicit packet below delivers
        // it to the owner at once.
        player.hurtMarked = true;
        serverPlayer.connection.send(new ClientboundSetEntityMotionPacket(player));
        serverPlayer.level().sendParticles(ParticleTypes.POOF, player.getX(), player.getY() + 1.0,
                player.getZ(), 12, 0.8, 0.1, 0.8, 1.0);
        // This packet goes only to the launching player's connection, so nearby players do not
        // hear the activation sound.
        serverPlayer.connection.send(new ClientboundSoundPacket(BuiltInRegistries.SOUND_EVENT.wrapAsHolder(
                BuiltInRegistries.SOUND_EVENT.getValue(FabricatedArmorContent.id("propulsionbootsactivate"))),
                SoundSource.NEUTRAL, serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), 1, 1,
                serverPlayer.getRandom().nextLong()));
        ThermalShockReforged.LOGGER.debug(
                "Propulsion boots launch sound sent to owner: player={}, dimension={}, position={}",
                serverPlayer.getUUID(), serverPlayer.level().dimension().identifier(), serverPlayer.position());
        syncVisual(serverPlayer);
    }

    private static int remaining(Player player) {
        // A missing key reads as 0 and any corrupted value is forced into 0..135, so callers can
        // test remaining(...) > 0 directly.
        return Math.clamp(player.getPersistentData().getIntOr(REMAINING, 0), 0, 135);
    }

    private static void visualMarker(Player player) {
        // Adding only when absent avoids re-applying the infinite marker every tick while the
        // cooldown runs.
        if (!player.hasEffect(FabricatedArmorContent.COOLDOWN_VISUAL)) {
            player.addEffect(new MobEffectInstance(FabricatedArmorContent.COOLDOWN_VISUAL,
                    MobEffectInstance.INFINITE_DURATION, 1, false, true));
        }
    }

    static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Dead players lose their cooldown state immediately.
        if (!player.isAlive()) {
            clear(player);
            return;
        }
        int remaining = remaining(player);
        if (remaining > 0) {
            // The stored value is decremented before the zero check. A launch storing 135
            // therefore writes 134 down to 1 on following ticks and clears on the 135th.
            remaining--;
            if (remaining == 0) {
                clear(player);
                // A null player makes the cooldown-end sound audible to everyone nearby, including
                // the owner.
                player.level().playSound(null, player.blockPosition(),
                        BuiltInRegistries.SOUND_EVENT.getValue(FabricatedArmorContent.id("cooldownend")),
                        SoundSource.PLAYERS, 0.45F, 1.0F);
            } else {
                player.getPersistentData().putInt(REMAINING, remaining);
                visualMarker(player);
                // Called every tick, but syncVisual only sends when the tint changed or nothing
                // was sent yet.
                syncVisual(player);
            }
        } else if (player.hasEffect(FabricatedArmorContent.COOLDOWN_VISUAL)
                || player.getPersistentData().getBooleanOr(SENT, false)) {
            clear(player);
        }
        // The 60-tick ambient, particle-free water breathing is renewed every tick, so it lapses
        // about three seconds after the conditions stop holding.
        if (eligible(player) && player.getItemBySlot(EquipmentSlot.HEAD).is(FabricatedArmorContent.SILENCED_HELMET.get())) {
            player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 60, 0, true, false));
        }
    }

    /**
     * Averages visible effect colors weighted by amplifier + 1, starting from a base of 1.2 per
     * channel at weight 2, and skips the marker. With no effects each channel is 1.2 / 2 * 255 =
     * 153, giving 0xFF999999. One pure red effect at amplifier 0 gives red 2.2 / 3 * 255 = 187 and
     * green and blue 1.2 / 3 * 255 = 102, giving 0xFFBB6666. Since (1.2 + a) / (2 + a) stays below
     * 1, channels never exceed 255.
     */
    private static int color(Player player) {
        float red = 1.2F;
        float green = 1.2F;
        float blue = 1.2F;
        int weight = 2;
        for (MobEffectInstance effect : player.getActiveEffects()) {
            if (!effect.isVisible() || effect.is(FabricatedArmorContent.COOLDOWN_VISUAL)) continue;
            int color = effect.getEffect().value().getColor();
            int amount = effect.getAmplifier() + 1;
            red += amount * ((color >> 16) & 0xFF) / 255.0F;
            green += amount * ((color >> 8) & 0xFF) / 255.0F;
            blue += amount * (color & 0xFF) / 255.0F;
            weight += amount;
        }
        return 0xFF000000 | ((int) (red / weight * 255.0F) << 16)
                | ((int) (green / weight * 255.0F) << 8) | (int) (blue / weight * 255.0F);
    }

    private static void syncVisual(ServerPlayer player) {
        int color = color(player);
        // Skips the broadcast when the same tint was already sent, keeping per-tick sync down to
        // real changes.
        if (player.getPersistentData().getBooleanOr(SENT, false)
                && player.getPersistentData().getIntOr(COLOR, 0) == color) {
            return;
        }
        player.getPersistentData().putInt(COLOR, color);
        player.getPersistentData().putBoolean(SENT, true);
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                new FabricatedArmorPayloads.Visual(player.getId(), player.getUUID(), color, true));
    }

    static void particles(EffectParticleModificationEvent event) {
        if (event.getEntity() instanceof Player player && player.hasEffect(FabricatedArmorContent.COOLDOWN_VISUAL)) {
            // While the marker is present, effect particles for that player are hidden.
            event.setVisible(false);
        }
    }

    static void login(PlayerEvent.PlayerLoggedInEvent event) {
        refreshSession(event.getEntity());
    }

    static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        refreshSession(event.getEntity());
    }

    /**
     * The sent flag is cleared because the client on the new session or dimension has no visual
     * yet; an active cooldown re-adds the marker and resends the tint.
     */
    private static void refreshSession(Player player) {
        player.getPersistentData().remove(SENT);
        if (player instanceof ServerPlayer serverPlayer && remaining(player) > 0) {
            visualMarker(player);
            syncVisual(serverPlayer);
        }
    }

    static void tracking(PlayerEvent.StartTracking event) {
        if (event.getEntity() instanceof ServerPlayer observer && event.getTarget() instanceof Player target
                && remaining(target) > 0) {
            // Goes only to the new observer and leaves the sent flag alone, since the owner's
            // broadcast state is unchanged.
            PacketDistributor.sendToPlayer(observer,
                    new FabricatedArmorPayloads.Visual(target.getId(), target.getUUID(), color(target), true));
        }
    }

    private static void clear(ServerPlayer player) {
        // The flag must be read before its key is removed, so the off payload is sent only when an
        // on payload went out earlier.
        boolean sent = player.getPersistentData().getBooleanOr(SENT, false);
        player.getPersistentData().remove(REMAINING);
        player.getPersistentData().remove(COLOR);
        player.getPersistentData().remove(SENT);
        player.removeEffect(FabricatedArmorContent.COOLDOWN_VISUAL);
        if (sent) {
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                    new FabricatedArmorPayloads.Visual(player.getId(), player.getUUID(), 0, false));
        }
    }

    static void death(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) clear(player);
    }

    static void clonePlayer(PlayerEvent.Clone event) {
        // Only a non-death clone carries over a running cooldown; a death clone starts without
        // one. Either way the sent flag is dropped so the next sync for the new player resends.
        if (!event.isWasDeath()) {
            int remaining = remaining(event.getOriginal());
            if (remaining > 0) {
                event.getEntity().getPersistentData().putInt(REMAINING, remaining);
            }
        }
        event.getEntity().getPersistentData().remove(SENT);
    }
}
