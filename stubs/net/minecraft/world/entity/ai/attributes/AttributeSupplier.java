// Stand-in for Minecraft's AttributeSupplier: the default attribute instances of an entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Attribute, AttributeInstance> instances;

    AttributeSupplier(Map<Attribute, AttributeInstance> instances) { this.instances = Map.copyOf(instances); }

    public static Builder builder() { return new Builder(); }

    private AttributeInstance getAttributeInstance(Holder<Attribute> attribute) {
        AttributeInstance instance = instances.get(attribute.value());
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value().getDescriptionId());
        return instance;
    }

    public double getValue(Holder<Attribute> attribute) { return getAttributeInstance(attribute).getValue(); }

    public double getBaseValue(Holder<Attribute> attribute) { return getAttributeInstance(attribute).getBaseValue(); }

    public boolean hasAttribute(Holder<Attribute> attribute) { return instances.containsKey(attribute.value()); }

    // A fresh instance for an entity, starting from this supplier's base value and modifiers.
    public AttributeInstance createInstance(java.util.function.Consumer<AttributeInstance> onDirty, Holder<Attribute> attribute) {
        AttributeInstance template = instances.get(attribute.value());
        if (template == null) return null;
        AttributeInstance instance = new AttributeInstance(attribute, onDirty);
        instance.replaceFrom(template);
        return instance;
    }

    public static class Builder {
        private final Map<Attribute, AttributeInstance> builder = new LinkedHashMap<>();

        public Builder() {}

        private AttributeInstance create(Holder<Attribute> attribute) {
            // The no-op callback leaves these templates changeable after build; Minecraft's
            // builder freezes them, so a later change throws UnsupportedOperationException.
            AttributeInstance instance = new AttributeInstance(attribute, i -> {});
            builder.put(attribute.value(), instance);
            return instance;
        }

        public Builder add(Holder<Attribute> attribute) {
            create(attribute);
            return this;
        }

        public Builder add(Holder<Attribute> attribute, double value) {
            create(attribute).setBaseValue(value);
            return this;
        }

        public boolean hasAttribute(Holder<Attribute> attribute) { return builder.containsKey(attribute.value()); }

        public AttributeSupplier build() { return new AttributeSupplier(builder); }
    }
}
