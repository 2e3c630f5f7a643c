/*
 * Adds look-at tooltips through Jade. Server-side data providers write small values into the tag
 * Jade syncs for the targeted block or entity. Client-side component providers read the same keys
 * back and add translated lines for altar status, a locked marker on phobotite outcrops, seed
 * thirst and watering count, and herald kills. A client ray-trace callback first moves hits on
 * decor part blocks to their main block. The suspicious cavebloomer lines are fixed and use no
 * server data.
 */
package com.hp.thermalshockreforged.compat.jade;

import com.hp.thermalshockreforged.content.ModGameRules;
import com.hp.thermalshockreforged.content.decor.geo.AltarBlock;
import com.hp.thermalshockreforged.content.decor.geo.DecorPartBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorBlock;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorContent;
import com.hp.thermalshockreforged.content.decor.geo.GeoDecorKind;
import com.hp.thermalshockreforged.content.decor.geo.SuspiciousCavebloomerBlock;
import com.hp.thermalshockreforged.content.farming.FarmSeedBlock;
import com.hp.thermalshockreforged.content.growth.GrowthSeedBlock;
import com.hp.thermalshockreforged.entity.mangler.HeraldEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

@WailaPlugin("thermal_shock_reforged")
public final class ThermalShockJadePlugin implements IWailaPlugin {

    /**
     * Each feature pairs an identifier with the tag keys its server provider writes and a
     * translation prefix its client provider extends. For example, `KEY + "locked"` gives
     * `jade.thermal_shock_reforged.altar.locked`.
     */
    private static final Identifier ALTAR = Identifier.fromNamespaceAndPath("thermal_shock_reforged",
            "altar");
    private static final String STATUS = "AltarStatus";
    private static final String KEY = "jade." + "thermal_shock_reforged" + ".altar.";

    private static final Identifier SEED = Identifier.fromNamespaceAndPath("thermal_shock_reforged",
            "seed");
    private static final String SEED_KEY = "jade." + "thermal_shock_reforged" + ".seed.";
    private static final String THIRSTY = "SeedThirsty";
    private static final String WATERINGS = "SeedWaterings";
    /**
     * This is the upper bound shown for waterings; larger stored counts display as this maximum.
     */
    private static final int MAX_WATERINGS = 3;

    private static final Identifier HERALD = Identifier.fromNamespaceAndPath("thermal_shock_reforged",
            "herald");
    private static final String HERALD_KEY = "jade." + "thermal_shock_reforged" + ".herald.";
    private static final String HERALD_KILLS = "HeraldKills";

    private static final Identifier SUSPICIOUS_CAVEBLOOMER = Identifier.fromNamespaceAndPath(
            "thermal_shock_reforged", "suspicious_cavebloomer");
    private static final String SUSPICIOUS_CAVEBLOOMER_KEY = "jade." + "thermal_shock_reforged" + ".suspicious_cavebloomer.";

    // Phobotite outcrops: shown as locked until the altar is unlocked.
    private static final Identifier PHOBOTITE = Identifier.fromNamespaceAndPath("thermal_shock_reforged",
            "phobotite");
    private static final String PHOBOTITE_STATUS = "PhobotiteStatus";
    private static final String PHOBOTITE_KEY = "jade." + "thermal_shock_reforged" + ".phobotite.";

    /**
     * Server-side data providers are attached to the block or entity classes named here. The
     * phobotite provider covers every `GeoDecorBlock` and filters by block state itself.
     */
    @Override
    public void register(IWailaCommonRegistration registration) {
        registration.registerBlockDataProvider(AltarProviderData.INSTANCE, AltarBlock.class);
        registration.registerBlockDataProvider(PhobotiteProviderData.INSTANCE, GeoDecorBlock.class);
        registration.registerBlockDataProvider(SeedProviderData.INSTANCE, FarmSeedBlock.class);
        registration.registerBlockDataProvider(SeedProviderData.INSTANCE, GrowthSeedBlock.class);
        registration.registerEntityDataProvider(HeraldProviderData.INSTANCE, HeraldEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // Hits on a decor part block are redirected to its main block
        registration.addRayTraceCallback((hit, accessor, original) -> {
            // Only block accessors with a block hit result are considered; entity accessors and
            // other hits pass through unchanged.
            if (accessor instanceof BlockAccessor block && block.getHitResult() instanceof BlockHitResult blockHit) {
                BlockPos main = DecorPartBlock.main(block.getLevel(), block.getPosition(),
                        block.getBlockState());

                // When `DecorPartBlock.main` yields null, the original accessor is kept as it is.
                if (main == null) return accessor;

                Level level = block.getLevel();
                // The rebuilt accessor copies the original, moves the hit to the main position,
                // and swaps in the main block's state and block entity. The components registered
                // below therefore receive the main block.
                return registration.blockAccessor().from(block).hit(blockHit.withPosition(main))
                        .blockState(level.getBlockState(main)).blockEntity(level.getBlockEntity(main)).build();
            }

            return accessor;
        });

        // Phobotite's component is attached to all `GeoDecorBlock` instances but adds a line only
        // when its server flag is present.
        registration.registerBlockComponent(AltarProvider.INSTANCE, AltarBlock.class);
        registration.registerBlockComponent(PhobotiteProvider.INSTANCE, GeoDecorBlock.class);
        registration.registerBlockComponent(SeedProvider.INSTANCE, FarmSeedBlock.class);
        registration.registerBlockComponent(SeedProvider.INSTANCE, GrowthSeedBlock.class);
        registration.registerBlockComponent(SuspiciousCavebloomerProvider.INSTANCE,
                SuspiciousCavebloomerBlock.class);
        registration.registerEntityComponent(HeraldProvider.INSTANCE, HeraldEntity.class);
    }

    private enum AltarProvider implements IBlockComponentProvider {
        INSTANCE;

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            CompoundTag data = accessor.getServerData();
            // If the status key is absent, no altar lines are added.
            if (!data.contains(STATUS)) {
                return;
            }
            // 0 = locked, 1 = unlocked, 2 = progression not enforced
            int status = data.getIntOr(STATUS, 0);

            if (status == 2) {
                tooltip.add(Component.translatable(KEY + "not_required"));
            }

            if (status == 1) {
                tooltip.add(Component.translatable(KEY + "unlocked"));
            }

            if (status == 0) {
                tooltip.add(Component.translatable(KEY + "locked"));
                tooltip.add(Component.translatable(KEY + "how"));
            }

            // Any nonzero status also gets the usage hint, while status 0 gets the locked and
            // how-to lines instead. An unexpected value such as 3 would show only the usage line.
            if (status != 0) {
                tooltip.add(Component.translatable(KEY + "use"));
            }
        }

        @Override
        public Identifier getUid() {
            return ALTAR;
        }

    }

    private enum PhobotiteProvider implements IBlockComponentProvider {
        INSTANCE;

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            // The flag is only ever written as true. Its absence, read as false, covers an
            // unlocked player, progression not being enforced, or a block that is not phobotite.
            if (accessor.getServerData().getBooleanOr(PHOBOTITE_STATUS, false)) {
                tooltip.add(Component.translatable(PHOBOTITE_KEY + "locked"));
            }
        }

        @Override
        public Identifier getUid() {
            return PHOBOTITE;
        }
    }

    private enum PhobotiteProviderData implements IServerDataProvider<BlockAccessor> {
        INSTANCE;

        private static boolean isPhobotite(BlockAccessor accessor) {
            final BlockState state = accessor.getBlockState();
            // The check matches either of the two outcrop kinds; every other `GeoDecorBlock` state
            // is skipped.
            return state.is(GeoDecorContent.block(GeoDecorKind.PHOBOTITE_OUTCROP))
                    || state.is(GeoDecorContent.block(GeoDecorKind.PHOBOTITE_MANTLE_OUTCROP));
        }

        @Override
        public void appendServerData(CompoundTag data, BlockAccessor accessor) {
            // A server player is needed because the unlock check is made per player.
            if (!isPhobotite(accessor)
                    || !(accessor.getPlayer() instanceof ServerPlayer player)) return;
            // Outcrops are marked locked only when the progression game rule is on and this player
            // has not unlocked the altar; with the rule off, the flag is never set.
            if (ModGameRules.get(player.level(), ModGameRules.LOQENDIA_ENFORCE_PROGRESSION)
                    && !AltarBlock.unlocked(player)) {
                data.putBoolean(PHOBOTITE_STATUS, true);
            }
        }

        /**
         * This uses the same `PHOBOTITE` identifier as the client component.
         */
        @Override
        public Identifier getUid() {
            return PHOBOTITE;
        }
    }

    /** Shows whether a seed is thirsty and how many times it has been watered. */
    private enum SeedProvider implements IBlockComponentProvider {
        INSTANCE;

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            CompoundTag data = accessor.getServerData();
            // `SeedProviderData` writes both keys whenever a block entity exists, so a missing
            // count means there was no block entity, and no tooltip is shown.
            if (!data.contains(WATERINGS)) {
                return;
            }

            String answer = "no";
            if (data.getBooleanOr(THIRSTY, false)) {
                answer = "yes";
            }

            // The yes or no word is itself translated and passed as the argument of the thirsty
            // line.
            tooltip.add(Component.translatable(SEED_KEY + "thirsty",
                    Component.translatable(SEED_KEY + answer)));
            // The count is capped for display, so 5 waterings shows as 3 of 3.
            tooltip.add(Component.translatable(SEED_KEY + "waterings",
                    Math.min(data.getIntOr(WATERINGS, 0), MAX_WATERINGS), MAX_WATERINGS));
        }

        @Override
        public Identifier getUid() {
            return SEED;
        }
    }

    private enum SeedProviderData implements IServerDataProvider<BlockAccessor> {
        INSTANCE;

        @Override
        public void appendServerData(CompoundTag data, BlockAccessor accessor) {
            BlockEntity entity = accessor.getBlockEntity();
            if (entity == null) {
                return;
            }

            // Thirst is stored as a boolean and waterings as a double in the block entity's
            // persistent data; missing values default to false and 0.
            CompoundTag seed = entity.getPersistentData();
            data.putBoolean(THIRSTY, seed.getBooleanOr("thirsty", false));
            // The cast truncates, so 2.9 waterings is sent as 2.
            data.putInt(WATERINGS, (int) seed.getDoubleOr("waterings", 0.0D));
        }

        @Override
        public Identifier getUid() {
            return SEED;
        }
    }

    private enum SuspiciousCavebloomerProvider implements IBlockComponentProvider {
        INSTANCE;

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            // Both lines are always added, since this provider has no server data to check.
            tooltip.add(Component.translatable(SUSPICIOUS_CAVEBLOOMER_KEY + "budding"));
            tooltip.add(Component.translatable(SUSPICIOUS_CAVEBLOOMER_KEY + "boss"));
        }

        @Override
        public Identifier getUid() {
            return SUSPICIOUS_CAVEBLOOMER;
        }
    }

    private enum HeraldProvider implements IEntityComponentProvider {
        INSTANCE;

        @Override
        public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
            CompoundTag data = accessor.getServerData();
            // The key is present only if the server provider saw a `HeraldEntity`. The shown count
            // is capped at 10, so 14 kills displays as 10.
            if (data.contains(HERALD_KILLS)) {
                tooltip.add(Component.translatable(HERALD_KEY + "kills",
                        Math.min(data.getIntOr(HERALD_KILLS, 0), 10)));
            }
        }

        @Override
        public Identifier getUid() {
            return HERALD;
        }
    }

    private enum HeraldProviderData implements IServerDataProvider<EntityAccessor> {
        INSTANCE;

        @Override
        public void appendServerData(CompoundTag data, EntityAccessor accessor) {
            // Nothing is written for other entities, so their tooltip gets no kill line.
            if (accessor.getEntity() instanceof HeraldEntity herald) {
                data.putInt(HERALD_KILLS, herald.killCount());
            }
        }

        @Override
        public Identifier getUid() {
            return HERALD;
        }
    }
}
