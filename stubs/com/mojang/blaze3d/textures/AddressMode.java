// Stand-in for Blaze3D's AddressMode: texture wrapping.
package com.mojang.blaze3d.textures;

public enum AddressMode { REPEAT, CLAMP_TO_EDGE }
