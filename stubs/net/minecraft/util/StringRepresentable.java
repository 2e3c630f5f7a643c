// Stand-in for Minecraft's StringRepresentable: values (mostly enums) with a serialized name.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
