package com.hp.thermalshockreforged.content.gemlocks;

import com.hp.thermalshockreforged.content.MaterialContent;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.MapColor;

/**
 * One gemlock per gem of the ore choices. The id is the block's registry id; the gem is looked up
 * by its item id.
 */
public enum GemlockKind {
    RUBY("ruby_gemlock", MapColor.COLOR_RED, "ruby"),
    BLOODSTONE("bloodstone_gemlock", MapColor.CRIMSON_NYLIUM, "bloodstone"),
    MALACHITE("malachite_gemlock", MapColor.COLOR_GREEN, "malachite"),
    BISMUTH("bismuth_gemlock", MapColor.COLOR_MAGENTA, "bismuth");

    public final String id;
    public final MapColor mapColor;
    private final String gem;

    GemlockKind(String id, MapColor mapColor, String gem) {
        this.id = id;
        this.mapColor = mapColor;
        this.gem = gem;
    }

    /**
     * The gem that activates this gemlock. Only valid once items are registered.
     */
    public Item item() {
        return MaterialContent.items().get(gem).get();
    }
}
