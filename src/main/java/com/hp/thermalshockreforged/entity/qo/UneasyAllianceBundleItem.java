/*
 * A single-use item that, when used on the server, rolls a loot table at the player's position,
 * drops the results as item entities, and plays sounds and particles. The stack is shrunk only
 * after the table is confirmed available, so an unavailable table leaves the item intact and
 * reports failure. On the client side the method simply returns success.
 */
package com.hp.thermalshockreforged.entity.qo;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public final class UneasyAllianceBundleItem extends Item {
    private static final ResourceKey<LootTable> LOOT = ResourceKey.create(
            Registries.LOOT_TABLE, QoContent.id("gameplay/uneasy_alliance_loot")
    );

    public UneasyAllianceBundleItem() {
        // Stacks to one, so each successful use consumes the whole stack.
        super(ModRegistration.item().stacksTo(1).rarity(Rarity.RARE));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level instanceof ServerLevel server && player instanceof ServerPlayer owner) {
            LootTable table = server.getServer().reloadableRegistries().getLootTable(LOOT);
            // An unknown key yields the shared EMPTY table, so an identity comparison detects it.
            if (table == LootTable.EMPTY) {
                ThermalShockReforged.LOGGER.warn(
                        "Uneasy alliance loot table unavailable; keeping bundle: player={}",
                        player.getUUID()
                );
                return InteractionResult.FAIL;
            }
            Vec3 origin = player.position();
            // Chest context with the player's position as origin; the player itself is not passed
            // as a parameter.
            LootParams params = new LootParams.Builder(server)
                    .withParameter(LootContextParams.ORIGIN, origin)
                    .create(LootContextParamSets.CHEST);
            // Shrinks before any drops are spawned; with a stack size of one, this empties the
            // hand.
            stack.shrink(1);
            for (ItemStack reward : table.getRandomItems(params)) {
                // Each reward is copied so every spawned entity holds its own stack.
                ItemEntity drop = new ItemEntity(
                        server, origin.x, origin.y, origin.z, reward.copy()
                );
                // The default pickup delay stops the drops from being collected the instant they
                // spawn.
                drop.setDefaultPickUpDelay();
                server.addFreshEntity(drop);
            }
            for (SoundEvent sound : new SoundEvent[]{
                    SoundEvents.BUNDLE_DROP_CONTENTS,
                    SoundEvents.ENCHANTMENT_TABLE_USE
            }) {
                // Sent through the owner's connection, so only that player hears both sounds, each
                // with a fresh random seed.
                owner.connection.send(new ClientboundSoundPacket(
                        Holder.direct(sound), SoundSource.NEUTRAL,
                        origin.x, origin.y, origin.z,
                        1.0f, 1.0f, player.getRandom().nextLong()
                ));
            }
            // Particles go through the level, so nearby players see them too.
            server.sendParticles(
                    ParticleTypes.END_ROD,
                    origin.x, origin.y, origin.z,
                    20, 0.5, 1.0, 0.5, 0.0
            );
            ThermalShockReforged.LOGGER.debug(
                    "Uneasy alliance bundle opened: player={}, hand={}",
                    player.getUUID(), hand
            );
        }
        return InteractionResult.SUCCESS;
    }
}
