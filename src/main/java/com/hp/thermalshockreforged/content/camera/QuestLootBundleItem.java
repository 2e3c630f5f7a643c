/*
 * A single-use loot bag: on the server, using it rolls a loot table at the player's feet and drops
 * each reward as an item entity. If the table resolves to the empty table, a warning is logged and
 * the bag is kept. Otherwise one item is taken from the held stack, the rewards are spawned, two
 * sounds are sent to the user alone, and particles are broadcast. The public constructor fixes the
 * quest table and its log lines; the protected one lets subclasses reuse this flow with their own
 * rarity, table and messages.
 */
package com.hp.thermalshockreforged.content.camera;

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

public class QuestLootBundleItem extends Item {
    /**
     * Default table rolled by the public constructor.
     */
    private static final ResourceKey<LootTable> LOOT = ResourceKey.create(Registries.LOOT_TABLE,
        Identifier.fromNamespaceAndPath("thermal_shock_reforged", "leaf_it_to_me_loot"));

    private final ResourceKey<LootTable> loot;
    private final String missingLog;
    /**
     * Format strings given straight to the logger: missingLog takes the player's UUID, openedLog
     * the UUID and the hand.
     */
    private final String openedLog;

    public QuestLootBundleItem() {
        this(Rarity.RARE, LOOT, "Quest loot table unavailable; keeping bundle: player={}",
            "Quest bundle opened: player={}, hand={}");
    }

    /**
     * For other single-use loot boxes: their rarity, the table they roll, and their two log lines
     * (the first is given the player, the second the player and the hand).
     */
    protected QuestLootBundleItem(Rarity rarity, ResourceKey<LootTable> loot, String missingLog, String openedLog) {
        super(ModRegistration.item().stacksTo(1).rarity(rarity));
        this.loot = loot;
        this.missingLog = missingLog;
        this.openedLog = openedLog;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level instanceof ServerLevel server && player instanceof ServerPlayer owner) {
            LootTable table = server.getServer().reloadableRegistries().getLootTable(loot);
            // An unknown key resolves to the shared LootTable.EMPTY instance, so an identity check
            // is enough; it comes before shrink so a missing table never costs the player the bag.
            if (table == LootTable.EMPTY) {
                ThermalShockReforged.LOGGER.warn(missingLog, player.getUUID());
                return InteractionResult.FAIL;
            }
            Vec3 origin = player.position();
            // The chest context set only needs ORIGIN, so no player or luck feeds into the roll.
            LootParams params = new LootParams.Builder(server)
                .withParameter(LootContextParams.ORIGIN, origin)
                .create(LootContextParamSets.CHEST);
            // Stacks hold one, so this empties the hand slot.
            stack.shrink(1);
            for (ItemStack reward : table.getRandomItems(params)) {
                // Each reward is copied before it is dropped at the player's exact position; the
                // default pickup delay stops it being collected the same tick.
                ItemEntity drop = new ItemEntity(server, origin.x, origin.y, origin.z, reward.copy());
                drop.setDefaultPickUpDelay();
                server.addFreshEntity(drop);
            }
            for (SoundEvent sound : new SoundEvent[] {
                SoundEvents.BUNDLE_DROP_CONTENTS,
                SoundEvents.ENCHANTMENT_TABLE_USE
            }) {
                // Sent as packets straight to the owner's connection, so only the user hears both
                // sounds; the seed comes from the player's random.
                owner.connection.send(new ClientboundSoundPacket(Holder.direct(sound), SoundSource.NEUTRAL,
                    origin.x, origin.y, origin.z, 1F, 1F, player.getRandom().nextLong()));
            }
            // Twenty end rod particles, spread half a block sideways and one block vertically with
            // no speed, visible to players nearby.
            server.sendParticles(ParticleTypes.END_ROD, origin.x, origin.y, origin.z, 20, 0.5D, 1D, 0.5D, 0D);
            ThermalShockReforged.LOGGER.debug(openedLog, player.getUUID(), hand);
        }
        // The client always reports SUCCESS; on the server, SUCCESS means the bag was opened.
        return InteractionResult.SUCCESS;
    }
}
