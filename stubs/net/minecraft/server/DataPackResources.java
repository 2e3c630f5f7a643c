// Stand-in for Minecraft's data pack resources: every JSON file under data/ on the classpath, by namespace and folder.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;

public final class DataPackResources {
    private final Map<String, JsonElement> files = new LinkedHashMap<>(); // "ns/folder/path.json" -> JSON

    public static DataPackResources scanClasspath() {
        DataPackResources out = new DataPackResources();
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            Enumeration<URL> roots = cl.getResources("data");
            while (roots.hasMoreElements()) out.scan(roots.nextElement().toURI());
        } catch (Exception e) {
            throw new IllegalStateException("Could not read data/ from the classpath", e);
        }
        return out;
    }

    private void scan(URI uri) throws IOException {
        if ("jar".equals(uri.getScheme())) {
            FileSystem fs;
            try { fs = FileSystems.newFileSystem(uri, Map.of()); } catch (java.nio.file.FileSystemAlreadyExistsException e) { fs = FileSystems.getFileSystem(uri); }
            walk(fs.getPath("data"));
        } else {
            walk(Path.of(uri));
        }
    }

    private void walk(Path root) throws IOException {
        try (Stream<Path> paths = Files.walk(root)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                String rel = root.relativize(p).toString().replace('\\', '/');
                // Only the first file found for a path is kept, so a later classpath root never
                // overrides or merges with it as a higher data pack would in the game.
                if (!rel.endsWith(".json") || files.containsKey(rel)) continue;
                try (InputStream in = Files.newInputStream(p)) {
                    // Invalid JSON fails the whole scan with an IllegalStateException, where the
                    // game logs such a file and skips it.
                    files.put(rel, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
                }
            }
        }
    }

    // All files of one folder (e.g. "recipe", "tags/item", "worldgen/biome") by id, the folder and ".json" removed.
    public Map<Identifier, JsonElement> listJson(String folder) {
        Map<Identifier, JsonElement> out = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : files.entrySet()) {
            String rel = e.getKey();
            int slash = rel.indexOf('/');
            if (slash < 0) continue;
            String ns = rel.substring(0, slash), rest = rel.substring(slash + 1);
            if (!rest.startsWith(folder + "/")) continue;
            String path = rest.substring(folder.length() + 1, rest.length() - ".json".length());
            out.put(Identifier.fromNamespaceAndPath(ns, path), e.getValue());
        }
        return out;
    }
}
