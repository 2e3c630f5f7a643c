/*
 * Decor block that awards the altar unlock advancement when a player uses it on the server while
 * holding the frigid altar key in the main hand. After awarding, it plays sounds and particles,
 * sends a jingle and a chat message to that player, and updates the world-wide WorldProgressData.
 * When that update reports a first unlock, it broadcasts an altar payload and tells players in the
 * level that phobotite is unsealed. The static unlocked check treats every player as unlocked
 * while the enforce-progression game rule is off. The frigid altar kind also shows snow and end
 * rod particles on the client.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.content.ModGameRules;
import com.hp.thermalshockreforged.world.AltarProgressPayload;
import com.hp.thermalshockreforged.world.WorldProgressData;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class AltarBlock extends GeoDecorBlock {
    public static final Identifier UNLOCK_ADVANCEMENT =
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "frigid_altar_get");

    AltarBlock(final GeoDecorKind kind) {
        super(kind);
    }

    /**
     * With the game rule on, this returns true only when the advancement is loaded and complete
     * for the player, so an absent advancement counts as locked.
     */
    public static boolean unlocked(final ServerPlayer player) {
        if (!ModGameRules.get(player.level(), ModGameRules.LOQENDIA_ENFORCE_PROGRESSION)) {
            return true;
        }
        final AdvancementHolder advancement = player.level().getServer().getAdvancements()
                .get(UNLOCK_ADVANCEMENT);
        return advancement != null
                && player.getAdvancements().getOrStartProgress(advancement).isDone();
    }

    private boolean unlock(
            final Level level,
            final BlockPos pos,
            final Player player
    ) {
        // Returning false here lets the use fall through to the next handler. The check looks at
        // the main hand, not at the stack being used.
        if (!player.getMainHandItem().is(MaterialContent.items().get("frigid_altar_key").get())) {
            return false;
        }
        // On the client this returns true without doing anything, so the client reports success
        // while the server does the actual work.
        if (!(level instanceof ServerLevel world) || !(player instanceof ServerPlayer serverPlayer)) {
            return true;
        }

        final AdvancementHolder advancement = world.getServer().getAdvancements()
                .get(UNLOCK_ADVANCEMENT);
        // An absent advancement still consumes the click, but nothing is awarded and no world
        // progress changes.
        if (advancement == null) {
            ThermalShockReforged.LOGGER.warn(
                    "Altar unlock advancement is unavailable: position={}, player={}",
                    pos,
                    serverPlayer.getUUID()
            );
            return true;
        }

        final AdvancementProgress progress = serverPlayer.getAdvancements().getOrStartProgress(advancement);
        if (progress.isDone()) {
            serverPlayer.sendOverlayMessage(Component.translatable(
                    "message.thermal_shock_reforged.altar.already_unlocked"
            ));
            return true;
        }

        // Granting every criterion that remains completes the advancement, whatever criteria it
        // defines.
        for (final String criterion : progress.getRemainingCriteria()) {
            serverPlayer.getAdvancements().award(advancement, criterion);
        }
        world.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.NEUTRAL, 1.0F, 1.0F);
        world.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.NEUTRAL, 1.0F, -1.0F);
        // Sent only to this player. With a count of 0, the offsets act as a direction scaled by
        // the speed of 1.0, so one end rod particle rises from the block centre at 0.2 per tick.
        world.sendParticles(
                serverPlayer, ParticleTypes.END_ROD, false, false,
                pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, 0,
                0.0D, 0.2D, 0.0D, 1.0D
        );
        // The jingle is sent as a packet to this player only, at their own position, so other
        // players do not hear it.
        serverPlayer.connection.send(new ClientboundSoundPacket(
                BuiltInRegistries.SOUND_EVENT.wrapAsHolder(
                        BuiltInRegistries.SOUND_EVENT.getValue(
                                Identifier.fromNamespaceAndPath("thermal_shock_reforged", "thermalshockjingle"))
                ),
                SoundSource.NEUTRAL, serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(),
                1.0F, 1.0F, serverPlayer.getRandom().nextLong()
        ));
        serverPlayer.sendSystemMessage(Component.translatable(
                "message.thermal_shock_reforged.altar.unlocked"
        ));

        final WorldProgressData worldProgress = WorldProgressData.get(world);
        // Only when unlockAltars returns true is the payload broadcast and the message sent. The
        // message goes to every player in this level, not to players in other dimensions.
        if (worldProgress.unlockAltars()) {
            AltarProgressPayload.broadcast(world);
            for (final ServerPlayer recipient : world.players()) {
                recipient.sendSystemMessage(Component.translatable(
                        "message.thermal_shock_reforged.altar.phobotite_unsealed"
                ));
            }
        }
        ThermalShockReforged.LOGGER.debug(
                "Altar unlocked for player: player={}, position={}, dimension={}, worldFirst={}",
                serverPlayer.getUUID(),
                pos,
                world.dimension().identifier(),
                worldProgress.altarUnlocked()
        );
        return true;
    }

    @Override
    public void animateTick(
            final BlockState state,
            final Level level,
            final BlockPos pos,
            final RandomSource random
    ) {
        super.animateTick(state, level, pos, random);
        // Other altar kinds keep only the inherited client effects.
        if (kind != GeoDecorKind.FRIGID_ALTAR) {
            return;
        }

        // Each call spawns three snowflakes within 0.25 of the centre on X and Z and between 1 and
        // 7 blocks above the block. They rise at 0.25 to 0.40 per tick, with a sideways drift of
        // at most 0.01.
        for (int i = 0; i < 3; i++) {
            final double fallX = pos.getX() + 0.5D + (random.nextDouble() - 0.5D) * 0.5D;
            final double fallZ = pos.getZ() + 0.5D + (random.nextDouble() - 0.5D) * 0.5D;
            level.addAlwaysVisibleParticle(ParticleTypes.SNOWFLAKE, fallX, pos.getY() + 1 + random.nextDouble() * 6.0D, fallZ, (random.nextDouble() - 0.5D) * 0.02D, 0.25D + random.nextDouble() * 0.15D, (random.nextDouble() - 0.5D) * 0.02D);
        }
        // A roughly one-in-three chance on each animate tick adds one end rod particle rising
        // straight up at 0.35 from the top centre.
        if (random.nextInt(3) == 0) {
            level.addAlwaysVisibleParticle(ParticleTypes.END_ROD, pos.getX() + 0.5D, pos.getY() + 1, pos.getZ() + 0.5D, 0.0D, 0.35D, 0.0D);
        }
    }

    @Override
    protected InteractionResult useItemOn(
            final ItemStack stack,
            final BlockState state,
            final Level level,
            final BlockPos pos,
            final Player player,
            final InteractionHand hand,
            final BlockHitResult hit
    ) {
        // On false, TRY_WITH_EMPTY_HAND makes the game go on to useWithoutItem, which runs unlock
        // again and then returns PASS.
        return unlock(level, pos, player) ? InteractionResult.SUCCESS : InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    @Override
    protected InteractionResult useWithoutItem(
            final BlockState state,
            final Level level,
            final BlockPos pos,
            final Player player,
            final BlockHitResult hit
    ) {
        return unlock(level, pos, player) ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }
}
