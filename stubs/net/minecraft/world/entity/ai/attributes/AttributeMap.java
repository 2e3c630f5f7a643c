// Stand-in for Minecraft's AttributeMap: the attribute instances of one living entity, made from its type's supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final AttributeSupplier supplier;
    private Consumer<AttributeInstance> onDirty = i -> {};

    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }

    public void setOnDirty(Consumer<AttributeInstance> onDirty) { this.onDirty = onDirty; }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute.value(), a -> supplier.createInstance(i -> onDirty.accept(i), attribute));
    }

    public boolean hasAttribute(Holder<Attribute> attribute) { return attributes.get(attribute.value()) != null || supplier.hasAttribute(attribute); }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute.value());
        // With no instance and no supplier entry, returns the attribute's default; Minecraft asks
        // the supplier, which throws IllegalArgumentException.
        return instance != null ? instance.getValue() : supplier.hasAttribute(attribute) ? supplier.getValue(attribute) : attribute.value().getDefaultValue();
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute.value());
        // Same default fallback; Minecraft throws here too.
        return instance != null ? instance.getBaseValue() : supplier.hasAttribute(attribute) ? supplier.getBaseValue(attribute) : attribute.value().getDefaultValue();
    }

    public Collection<AttributeInstance> getInstances() { return attributes.values(); }
}
