// Stand-in for Minecraft's FluidState: one state of a fluid (source or flowing amount).
package net.minecraft.world.level.material;

import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateHolder;
import net.minecraft.world.level.block.state.properties.Property;

public final class FluidState extends StateHolder<Fluid, FluidState> {
    public FluidState(Fluid owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

    public Fluid getType() { return owner; }
    public boolean isEmpty() { return owner.isEmpty(); }
    public boolean isSource() { return owner.isSource(this); }
    public int getAmount() { return owner.getAmount(this); }
    public float getOwnHeight() { return owner.getOwnHeight(this); }
    public BlockState createLegacyBlock() { return owner.createLegacyBlock(this); }
    public float getExplosionResistance() { return owner.getExplosionResistance(); }
    public boolean isSourceOfType(Fluid fluid) { return owner == fluid && isSource(); }
    public boolean is(Fluid fluid) { return owner == fluid; }
    public boolean is(TagKey<Fluid> tag) { return owner.is(tag); }
    public boolean is(HolderSet<Fluid> set) { return set.contains(owner.builtInRegistryHolder()); }
    public Holder<Fluid> holder() { return owner.builtInRegistryHolder(); }
}
