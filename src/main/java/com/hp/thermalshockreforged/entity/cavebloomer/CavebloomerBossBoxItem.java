package com.hp.thermalshockreforged.entity.cavebloomer;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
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

/**
 * The angry cavebloomer's reward box: opening it spends the box and drops one roll of its loot
 * table at the player's feet.
 */
public final class CavebloomerBossBoxItem extends Item {
    private static final ResourceKey<LootTable> LOOT = ResourceKey.create(Registries.LOOT_TABLE,
            Identifier.fromNamespaceAndPath("thermal_shock_reforged", "gameplay/angry_cavebloomer_boss_box"));

    public CavebloomerBossBoxItem() {
        super(ModRegistration.item().stacksTo(1).rarity(Rarity.EPIC));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level instanceof ServerLevel server && player instanceof ServerPlayer owner) {
            LootTable table = server.getServer().reloadableRegistries().getLootTable(LOOT);
            // A missing table resolves to EMPTY; the box is kept.
            if (table == LootTable.EMPTY) {
                ThermalShockReforged.LOGGER.warn("Cavebloomer boss box loot table unavailable; keeping box: player={}", player.getUUID());
                return InteractionResult.FAIL;
            }
            Vec3 origin = player.position();
            LootParams params = new LootParams.Builder(server)
                    .withParameter(LootContextParams.ORIGIN, origin)
                    .create(LootContextParamSets.CHEST);
            // The box is spent before any drop spawns.
            stack.shrink(1);
            for (ItemStack reward : table.getRandomItems(params)) {
                ItemEntity drop = new ItemEntity(server, origin.x, origin.y, origin.z, reward.copy());
                drop.setDefaultPickUpDelay();
                server.addFreshEntity(drop);
            }
            for (SoundEvent sound : new SoundEvent[] {SoundEvents.BUNDLE_DROP_CONTENTS, SoundEvents.ENCHANTMENT_TABLE_USE}) {
                // Heard only by the opener.
                owner.connection.send(new ClientboundSoundPacket(Holder.direct(sound), SoundSource.NEUTRAL,
                        origin.x, origin.y, origin.z, 1F, 1F, player.getRandom().nextLong()));
            }
            server.sendParticles(ParticleTypes.END_ROD, origin.x, origin.y, origin.z, 20, 0.5D, 1D, 0.5D, 0D);
            ThermalShockReforged.LOGGER.debug("Cavebloomer boss box opened: player={}, hand={}", player.getUUID(), hand);
        }
        return InteractionResult.SUCCESS;
    }
}
