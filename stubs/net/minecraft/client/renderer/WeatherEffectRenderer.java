// Stand-in for Minecraft's WeatherEffectRenderer: reads the weather radius option when extracting the frame's weather (draws nothing).
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;

public class WeatherEffectRenderer {
    private int radius;

    public void extractRenderState() { radius = Minecraft.getInstance().options.weatherRadius().get(); }

    public int radius() { return radius; }
}
