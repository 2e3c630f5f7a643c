package com.hp.thermalshockreforged.content.crates;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A sturdy metal crate, a plain full block.
 */
public class CrateBlock extends Block {
    public CrateBlock(final BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * The frigid crate is rimed with ice, so entities slide on it as on ice.
     */
    public static final class Frigid extends CrateBlock {
        public Frigid(final BlockBehaviour.Properties properties) {
            super(properties.friction(0.98F));
        }
    }
}
