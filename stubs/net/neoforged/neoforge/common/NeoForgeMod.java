// Stand-in for NeoForgeMod: NeoForge's own attribute (swim speed), registered at class init.
package net.neoforged.neoforge.common;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

/**
 * Registered directly when this class loads in this stub, unlike NeoForge, which registers it
 * through a deferred register.
 */
public final class NeoForgeMod {
    public static final Holder<Attribute> SWIM_SPEED = Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE,
            Identifier.fromNamespaceAndPath("neoforge", "swim_speed"), new RangedAttribute("neoforge.swim_speed", 1.0D, 0.0D, 1024.0D));

    private NeoForgeMod() {}
}
