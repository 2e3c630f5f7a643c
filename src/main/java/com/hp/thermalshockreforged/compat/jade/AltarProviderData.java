package com.hp.thermalshockreforged.compat.jade;

import com.hp.thermalshockreforged.content.ModGameRules;
import com.hp.thermalshockreforged.content.decor.geo.AltarBlock;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IServerDataProvider;

/**
 * Server side of the altar tooltip. It shares the uid "altar" and the "AltarStatus" key with the
 * plugin's AltarProvider, which reads what this writes.
 */
enum AltarProviderData implements IServerDataProvider<BlockAccessor> {
    INSTANCE;

    private static final Identifier ALTAR = Identifier.fromNamespaceAndPath("thermal_shock_reforged",
            "altar");
    private static final String STATUS = "AltarStatus";

    @Override
    public void appendServerData(CompoundTag data, BlockAccessor accessor) {
        // Only a server player has a progression to report; otherwise the tag stays empty and the
        // tooltip shows nothing.
        if (!(accessor.getPlayer() instanceof ServerPlayer player)) return;
        // 2 when the progression rule is off, 1 when this player has unlocked the altar, else 0.
        int status;
        if (!ModGameRules.get(player.level(), ModGameRules.LOQENDIA_ENFORCE_PROGRESSION)) {
            status = 2;
        } else if (AltarBlock.unlocked(player)) {
            status = 1;
        } else {
            status = 0;
        }
        data.putInt(STATUS, status);
    }

    @Override
    public Identifier getUid() {
        return ALTAR;
    }
}
