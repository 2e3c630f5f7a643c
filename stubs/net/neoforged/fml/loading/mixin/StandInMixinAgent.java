// Stand-in for FML's mixin bootstrap: a java agent that starts Mixin with the configs of every neoforge.mods.toml on the class path and
// runs the game's classes through Mixin's transformer as they load.
package net.neoforged.fml.loading.mixin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class StandInMixinAgent {
    private static boolean active;
    // What went wrong while applying mixins to a class (the class then loads without them).
    private static final List<String> FAILURES = Collections.synchronizedList(new ArrayList<>());

    private StandInMixinAgent() {}

    // The agent's argument "--client" makes it a client, whose mixin configs' client mixins apply too.
    public static void premain(String args, Instrumentation instrumentation) throws ReflectiveOperationException, IOException {
        StandInMixinService.client = args != null && List.of(args.split("[ ,]")).contains("--client");
        MixinBootstrap.init();
        for (URL toml : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            try (InputStream in = toml.openStream()) {
                List<Config> mixins = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getOrElse("mixins", List.of());
                for (Config mixin : mixins) Mixins.addConfiguration(mixin.get("config"));
            }
        }
        // Mixin leaves its start-up phases when the game's classes begin to load.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                return loader == null || name == null || !fromClassFolder(domain) || name.startsWith("net/neoforged/fml/loading/mixin/") ? null : apply(name.replace('/', '.'), bytes);
            }
        });
        active = true;
    }

    // The game's and the mod's classes are the class folders of the class path; libraries come from jars and are left alone.
    private static boolean fromClassFolder(ProtectionDomain domain) {
        return domain != null && domain.getCodeSource() != null && domain.getCodeSource().getLocation() != null
                && domain.getCodeSource().getLocation().getPath().endsWith("/");
    }

    private static byte[] apply(String name, byte[] bytes) {
        try {
            byte[] transformed = StandInMixinService.transformer.transformClassBytes(name, name, bytes);
            return transformed == bytes ? null : transformed;
        } catch (Throwable failure) {
            FAILURES.add(name + ": " + failure);
            failure.printStackTrace();
            return null;
        }
    }

    public static boolean isActive() { return active; }

    // Loads every class that a selected mixin targets and has not yet been applied to, so each mixin is applied now or fails now;
    // returns the failures so far.
    public static List<String> applyAll() {
        StandInMixinService.transformer.audit(MixinEnvironment.getCurrentEnvironment());
        return List.copyOf(FAILURES);
    }

    // Mixin class name -> the classes it was applied to.
    public static Map<String, List<String>> applied() { return new LinkedHashMap<>(StandInMixinService.APPLIED); }
}
