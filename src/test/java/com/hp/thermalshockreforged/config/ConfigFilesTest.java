/*
 * Checks the mod's config files against the running test server, using the ModConfig list held by
 * the server's mod container. The first test requires every spec to be loaded and to have a
 * regular file in the config folder. It also checks the file names and types, and that one default
 * value reached disk. The second test edits the maiden's TOML on disk, reloads that config with
 * load(FOLDER), and checks both a freshly spawned maiden and the clamping of an out-of-range
 * value. It puts the original text back in a finally block, so later tests on the shared server
 * read the file unchanged.
 */
package com.hp.thermalshockreforged.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.thermalshockreforged.TestGame;
import com.hp.thermalshockreforged.entity.maiden.MaidenConfig;
import com.hp.thermalshockreforged.entity.maiden.MaidenContent;
import com.hp.thermalshockreforged.entity.maiden.MaidenEntity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;

/**
 * The mod's 16 config specs are registered under their own file names, written to TOML in the
 * config folder when the loader loads them, and read back from there into the game.
 */
class ConfigFilesTest
{
    /**
     * The folder comes from the loader's config directory property and falls back to run/config.
     * Both tests read and write files here, so it must be the folder the server's configs were
     * loaded from.
     */
    private static final Path FOLDER = Paths.get(System.getProperty(StandInLoader.CONFIG_DIR_PROPERTY, "run/config"));

    /**
     * Finds a registered config by its exact file name; orElseThrow fails the test when no config
     * has that name.
     */
    private static ModConfig config(final String fileName)
    {
        return TestGame.server().container().getConfigs().stream()
                .filter(config -> config.getFileName().equals(fileName)).findFirst().orElseThrow();
    }

    @Test
    void everySpecHasItsOwnTomlFileInTheConfigFolder() throws IOException
    {
        // The map is keyed by file name, so two specs sharing a name would collapse into one entry
        // and the count of 16 would fail.
        final Map<String, ModConfig.Type> files = new TreeMap<>();
        for (final ModConfig config : TestGame.server().container().getConfigs())
        {
            files.put(config.getFileName(), config.getType());
            assertTrue(config.getSpec().isLoaded(), config.getFileName());
            assertTrue(Files.isRegularFile(FOLDER.resolve(config.getFileName())), config.getFileName());
        }
        // These are fifteen common suffixes; with the world file they make up the 16 entries the
        // map must hold.
        final List<String> common = List.of("common", "titans", "bastions", "ice", "mangler", "cavebloomer", "sanctum", "beetles",
                "monolith", "gravers", "squall", "huntress", "maiden", "ribbonblade", "sopel");
        assertEquals(16, files.size());
        for (final String suffix : common)
        {
            assertEquals(ModConfig.Type.COMMON, files.get("thermal_shock_reforged-" + suffix + ".toml"), suffix);
        }
        assertEquals(ModConfig.Type.SERVER, files.get("thermal_shock_reforged-world.toml"));
        // The world file is read as raw text, which proves the default was written to disk and not
        // only held in the spec.
        assertTrue(Files.readString(FOLDER.resolve("thermal_shock_reforged-world.toml")).contains("loqendiaFireExtinguishes = true"));
    }

    @Test
    void aHealthWrittenInTheMaidenFileIsTheHealthOfTheNextMaiden() throws IOException
    {
        final ModConfig maiden = config("thermal_shock_reforged-maiden.toml");
        final Path file = FOLDER.resolve(maiden.getFileName());
        // The original text is kept so the finally block can restore the file whatever an
        // assertion does in between.
        final String original = Files.readString(file);
        try
        {
            // replaceFirst rewrites only the first text matching "health = " followed by digits
            // and dots.
            Files.writeString(file, original.replaceFirst("health = [0-9.]+", "health = 80.0"));
            // The spec sees the edit only after this reload, and the maiden is created after it,
            // because the value is expected on the next maiden.
            maiden.load(FOLDER);
            final ServerLevel level = TestGame.server().overworld();
            final BlockPos pos = TestGame.area();
            final MaidenEntity entity = MaidenContent.MAIDEN.get().create(level, EntitySpawnReason.COMMAND);
            entity.snapTo(pos.getX(), pos.getY(), pos.getZ(), 0.0F, 0.0F);
            level.addFreshEntity(entity);
            // Both maximum and current health must be 80, so the new maiden also starts at full
            // health.
            assertEquals(80.0F, entity.getMaxHealth());
            assertEquals(80.0F, entity.getHealth());

            // A value past the range is read as its bound, and the file is corrected.
            Files.writeString(file, original.replaceFirst("health = [0-9.]+", "health = 5000.0"));
            maiden.load(FOLDER);
            // 5000 lies above the range, so the spec reads the upper bound 1024.0, and the next
            // line checks that the file was rewritten with that bound.
            assertEquals(1024.0, MaidenConfig.HEALTH.get());
            assertTrue(Files.readString(file).contains("health = 1024.0"));
        }
        finally
        {
            // Writing the original text and reloading puts the shared server's maiden config back
            // to its earlier value for the tests that follow.
            Files.writeString(file, original);
            maiden.load(FOLDER);
        }
    }
}
