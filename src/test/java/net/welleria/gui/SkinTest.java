/*
 * Loads the bundled default skin, and one whose properties give only a name, to check that
 * isLoaded tells them apart and that a loaded skin gives zoomed piece images.
 */
package net.welleria.gui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import net.welleria.gamestyle.Piece;

/**
 * Loading a skin as LookAndFeels does: SkinInfo, then Skin.loadSkin.
 */
public class SkinTest {

	private static Skin load(final File properties) {
		final SkinInfo info = new SkinInfo(properties);
		// Skin info must load first, so a failure here is not confused with one in loadSkin.
		assertTrue(info.loadSkinInfo());
		final Skin skin = new Skin(info);
		skin.loadSkin();
		return skin;
	}

	@Test
	public void aLoadedSkinHasItsZoomedPiecesAndOneThatFailsReportsNotLoaded() throws Exception {
		// The path is relative to the working directory, so the test runs from the project root.
		final Skin skin = load(new File("src/main/app/skins/default/skin.properties"));
		assertTrue(skin.isLoaded());
		assertNotNull(skin.getPieceImageZoomed(Piece.WHITE_PIECE));

		// Its pictures are missing: white.bmp and the others.
		final File folder = Files.createTempDirectory("welleria-skin").toFile();
		final File properties = new File(folder, "skin.properties");
		Files.write(properties.toPath(), "info.name = Broken\n".getBytes());
		assertFalse(load(properties).isLoaded());
	}
}
