package com.hp.thermalshockreforged.client.squall;

import com.hp.thermalshockreforged.entity.squall.SquallConfig;
import com.hp.thermalshockreforged.entity.squall.SquallEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LightLayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Client-side aura of a nearby Squall: dark fog that thickens as it approaches, and a warning to
 * seek light when the aura is strong and the player stands in the dark. Intensity eases in and out.
 */
@EventBusSubscriber(modid = "thermal_shock_reforged", value = Dist.CLIENT)
public final class SquallAura {

    /** Distance at which it's effectively on top of you and the fog is total. */
    private static final float INNER = 6f;
    /**
     * Far plane distance, in blocks, when the aura is at full strength.
     */
    private static final float FOG_FAR = 10f;
    /** Near-black with a hint of blue. */
    private static final float FOG_RED = 0.035f, FOG_GREEN = 0.02f, FOG_BLUE = 0.06f;

    /**
     * Aura strength this tick, in 0..1.
     */
    private static float intensity;
    /**
     * Strength from the previous tick, kept so render frames can interpolate between ticks.
     */
    private static float previous;

    /**
     * Ticks left before the warning may show again.
     */
    private static int messageCooldown;

    private SquallAura() {
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Saved before the update, so current() blends from the last tick's value to this one.
        previous = intensity;

        float target = 0f;
        LocalPlayer player = mc.player;
        if (player != null && mc.level != null && !player.isSpectator()) {
            double range = SquallConfig.AURA_RADIUS.get();
            // enraged squalls reach further than the configured radius
            double linger = range * 1.3;
            // The box is widened to linger so enraged squalls, which reach 1.3x the radius, are
            // found too.
            for (SquallEntity squall : mc.level.getEntitiesOfClass(SquallEntity.class,
                    player.getBoundingBox().inflate(linger), LivingEntity::isAlive)) {
                double reach = squall.enraged() ? linger : range;
                double span = reach - INNER;
                float near = squall.distanceTo(player);
                // Falls linearly from 1 at INNER to 0 at reach. For example, with range 16: span
                // is 10, at distance 11 close is 0.5, and at 6 or less it is 1.
                float close = (float) Mth.clamp(1.0 - (near - INNER) / span, 0.0, 1.0);
                // a lit squall only casts half the aura
                if (squall.lit()) {
                    close *= 0.5f;
                }
                // The strongest single squall wins. Several squalls do not add together.
                target = Math.max(target, close);
            }
        }

        // ease it in and out rather than letting the fog snap on and off
        intensity += (target - intensity) * 0.08f;
        // Snaps the tail to exactly zero. Otherwise the easing never reaches 0, and the fog
        // handlers' early return would never fire.
        if (intensity < 0.002f) {
            intensity = 0f;
        }

        if (messageCooldown > 0) {
            messageCooldown--;
        }

        // warn the player to seek light when the aura is strong and the block light here is too low
        if (player != null && intensity > 0.6f && messageCooldown <= 0
                && mc.level.getBrightness(LightLayer.BLOCK, player.blockPosition()) < SquallConfig.LIGHT_LEVEL.get()) {
            mc.gui.setOverlayMessage(Component.translatable("message.thermal_shock_reforged.squall_seek_light")
                    .withStyle(ChatFormatting.RED), false);
            // 80 ticks, about 4 seconds at 20 ticks per second.
            messageCooldown = 80;
        }
    }

    private static float current(double partialTick) {
        return Mth.lerp((float) partialTick, previous, intensity);
    }

    /** Pulls the far plane in toward {@link #FOG_FAR} and the near plane toward zero as the aura strengthens. */
    @SubscribeEvent
    public static void fog(ViewportEvent.RenderFog event) {
        float strength = current(event.getPartialTick());
        if (strength <= 0f) {
            return;
        }
        // Math.min, so the aura only ever brings fog closer and never pushes it past the existing
        // far plane. For example, far 192 at strength 0.5 gives 101, and at 1 it gives 10.
        float far = Math.min(event.getFarPlaneDistance(), Mth.lerp(strength, event.getFarPlaneDistance(), FOG_FAR));
        event.setFarPlaneDistance(far);
        // The near plane reaches 0 at full strength. For example, far 10 at strength 0.5 gives a
        // near plane of 5 at most.
        event.setNearPlaneDistance(Math.min(event.getNearPlaneDistance(), far * (1f - strength)));
    }

    @SubscribeEvent
    public static void fogColor(ViewportEvent.ComputeFogColor event) {
        float strength = current(event.getPartialTick());
        if (strength <= 0f) {
            return;
        }
        // Each channel blends toward the dark fog colour by the same strength.
        event.setRed(Mth.lerp(strength, event.getRed(), FOG_RED));
        event.setGreen(Mth.lerp(strength, event.getGreen(), FOG_GREEN));
        event.setBlue(Mth.lerp(strength, event.getBlue(), FOG_BLUE));
    }
}
