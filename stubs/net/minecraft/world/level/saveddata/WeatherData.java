// Stand-in for Minecraft's WeatherData: the rain and thunder state of a server.
package net.minecraft.world.level.saveddata;

public class WeatherData extends SavedData {
    private boolean raining, thundering;
    private int rainTime, thunderTime, clearWeatherTime;

    public boolean isRaining() { return raining; }
    public boolean isThundering() { return thundering; }
    public void setRaining(boolean raining) { this.raining = raining; setDirty(); }
    public void setThundering(boolean thundering) { this.thundering = thundering; setDirty(); }
    public int getRainTime() { return rainTime; }
    public void setRainTime(int t) { rainTime = t; }
    public int getThunderTime() { return thunderTime; }
    public void setThunderTime(int t) { thunderTime = t; }
    public int getClearWeatherTime() { return clearWeatherTime; }
    public void setClearWeatherTime(int t) { clearWeatherTime = t; }
}
