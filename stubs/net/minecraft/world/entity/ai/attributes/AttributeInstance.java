// Stand-in for Minecraft's AttributeInstance: base value plus transient and permanent modifiers of one attribute on an entity.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Consumer<AttributeInstance> onDirty;
    private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Map<Identifier, AttributeModifier> permanentModifiers = new LinkedHashMap<>();
    private double baseValue;
    private double cachedValue;
    private boolean dirty = true;

    public AttributeInstance(Holder<Attribute> attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.value().getDefaultValue();
    }

    public Holder<Attribute> getAttribute() { return attribute; }

    public double getBaseValue() { return baseValue; }

    public void setBaseValue(double value) {
        if (value == baseValue) return;
        baseValue = value;
        setDirty();
    }

    public Set<AttributeModifier> getModifiers() { return Set.copyOf(modifiers.values()); }

    public Collection<AttributeModifier> getPermanentModifiers() { return permanentModifiers.values(); }

    public AttributeModifier getModifier(Identifier id) { return modifiers.get(id); }

    public boolean hasModifier(Identifier id) { return modifiers.containsKey(id); }

    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        setDirty();
    }

    public void addOrUpdateTransientModifier(AttributeModifier modifier) {
        modifiers.put(modifier.id(), modifier);
        setDirty();
    }

    public void addPermanentModifier(AttributeModifier modifier) {
        addTransientModifier(modifier);
        permanentModifiers.put(modifier.id(), modifier);
    }

    public void addOrReplacePermanentModifier(AttributeModifier modifier) {
        addOrUpdateTransientModifier(modifier);
        permanentModifiers.put(modifier.id(), modifier);
    }

    public boolean removeModifier(Identifier id) {
        permanentModifiers.remove(id);
        if (modifiers.remove(id) == null) return false;
        setDirty();
        return true;
    }

    public void removeModifier(AttributeModifier modifier) { removeModifier(modifier.id()); }

    /**
     * Marks the instance dirty, and so calls onDirty, even when it holds no modifiers; Minecraft
     * instead removes each modifier one by one, so an empty instance is never marked dirty.
     */
    public void removeModifiers() {
        modifiers.clear();
        permanentModifiers.clear();
        setDirty();
    }

    protected void setDirty() {
        dirty = true;
        onDirty.accept(this);
    }

    public double getValue() {
        if (dirty) {
            cachedValue = calculateValue();
            dirty = false;
        }
        return cachedValue;
    }

    private double calculateValue() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) base += m.amount();
        double result = base;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) result += base * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) result *= 1.0 + m.amount();
        return attribute.value().sanitizeValue(result);
    }

    public void replaceFrom(AttributeInstance other) {
        baseValue = other.baseValue;
        modifiers.clear();
        modifiers.putAll(other.modifiers);
        permanentModifiers.clear();
        permanentModifiers.putAll(other.permanentModifiers);
        setDirty();
    }
}
