// Stand-in for NeoForge's RegisterTooltipAppendersEvent: mod-bus event adding tooltip appenders at a tooltip location.
package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.tooltip.TooltipAppender;
import net.neoforged.neoforge.common.tooltip.TooltipLocation;

public class RegisterTooltipAppendersEvent extends Event implements IModBusEvent {
    public void registerAppender(TooltipLocation location, TooltipAppender appender) {
        TooltipAppender.APPENDERS.get(location).add(appender);
    }
}
