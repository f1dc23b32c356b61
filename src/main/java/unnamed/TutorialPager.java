/*
 * Pages through tutorial text in a ScrollList, one text id per page, using the touch set when
 * pointer motion exists and the key set otherwise. reset lays out the view and shows page one;
 * each frame updateInput turns keys and touches into flags, update acts on them, and render draws
 * the title, the page, a counter and blinking arrows.
 */
package unnamed;

public final class TutorialPager {

	/**
	 * Each entry is the text id shown on one page, so the array length is the page count.
	 */
	private static final int[] keyPages = { 50, 51, 52, 53 };
	private static final int[] touchPages = { 54, 53 };
	/**
	 * Chosen once by the constructor, so the cached instance keeps the set picked at the first
	 * getInstance call.
	 */
	private int[] pages;

	private static TutorialPager instance;
	private ScrollList pageText;

	/**
	 * Confirm stays latched until update consumes it, while next, previous and finish are
	 * recomputed on every updateInput call.
	 */
	private boolean confirmPressed;
	private boolean nextPressed;
	private boolean prevPressed;
	private boolean finishPressed;

	private int pageIndex;
	public boolean repaintPending;
	private boolean active = false;

	private TutorialPager() {
		pages = MainCanvas.hasPointerMotion ? touchPages : keyPages;
	}

	public static TutorialPager getInstance() {
		if (instance == null) {
			instance = new TutorialPager();
		}
		return instance;
	}

	public final void reset() {
		GameScreens.layout();
		confirmPressed = false;
		nextPressed = false;
		prevPressed = false;
		finishPressed = false;
		pageIndex = 0;
		// The list starts one font-1 line below the top padding, leaving room for the title drawn
		// in render, and its height loses the padding twice plus one and a half such lines.
		pageText = new ScrollList(
			GameScreens.viewX + GameScreens.margin,
			GameScreens.viewY + GameScreens.padding + ConfigLoader.lineHeight(1),
			GameScreens.playfieldWidth - (GameScreens.margin << 1),
			GameScreens.playfieldHeight - (GameScreens.padding << 1) - (int) (1.5f * ConfigLoader.lineHeight(1))
		);
		pageText.setText(pages[pageIndex], 0);
		pageText.rebuild();
		active = true;
	}

	public final void updateInput() {
		if (!confirmPressed) {
			confirmPressed = MainCanvas.consumeKeyBit((byte) 4, true) || MainCanvas.consumeKeyBit((byte) 15, true) || MainCanvas.consumeKeyBit((byte) 5, true) || TouchInput.isButtonDown(0);
		}
		// The touch zones are the left and right thirds of the 320-wide screen (0-106 and
		// 213-319), above the bottom bar of height frameSizes[0][4].
		nextPressed = MainCanvas.consumeKeyBit((byte) 3, true) || MainCanvas.consumeKeyBit((byte) 16, true) || TouchInput.isBothInside(213, 0, 106, 240 - LoadProgress.frameSizes[0][4]);
		prevPressed = MainCanvas.consumeKeyBit((byte) 2, true) || MainCanvas.consumeKeyBit((byte) 14, true) || TouchInput.isBothInside(0, 0, 106, 240 - LoadProgress.frameSizes[0][4]);
		finishPressed = MainCanvas.consumeKeyBit((byte) 6, true) || TouchInput.isButtonDown(1);
		if (pageText != null) {
			pageText.handleInput();
		}
	}

	public final void render(GameBuffer g) {
		if (repaintPending) {
			repaintPending = false;
			// A pending repaint draws the level first, even while the pager is inactive.
			LevelHolder.level.paint(g);
		}
		if (!active) {
			return;
		}
		GameScreens.renderPlayfieldBackground(g);
		ConfigLoader.drawText(g, 1, StringTable.strings[49], 160, GameScreens.viewY + GameScreens.padding, 17, -1);
		if (pageText != null) {
			pageText.draw(g);
		}
		int labelY = GameScreens.hudY - GameScreens.padding;
		ConfigLoader.drawText(g, 0, (pageIndex + 1) + " / " + pages.length, 160, GameScreens.hudY - GameScreens.padding, 3, -1);
		int pageLabelWidth = ConfigLoader.stringWidth(0, (pageIndex + 1) + " / " + pages.length);
		int arrowSize = ConfigLoader.lineHeight(0);
		// Each arrow blinks, showing on the 7 of every 15 frames where frameCount % 15 is 8 to 14;
		// it sits a full label width from x 160 and appears only when a page exists in its
		// direction.
		if (pageIndex > 0 && MainCanvas.frameCount % 15 > 7) {
			g.setColor(-5647148);
			g.fillTriangle(160 - pageLabelWidth - arrowSize / 2, labelY, 160 - pageLabelWidth, labelY - arrowSize / 2, 160 - pageLabelWidth, labelY + arrowSize / 2);
			g.setColor(-16777216);
			g.drawTriangle(160 - pageLabelWidth - arrowSize / 2, labelY, 160 - pageLabelWidth, labelY - arrowSize / 2, 160 - pageLabelWidth, labelY + arrowSize / 2);
		}
		if (pageIndex < pages.length - 1 && MainCanvas.frameCount % 15 > 7) {
			g.setColor(-5647148);
			g.fillTriangle(pageLabelWidth + 160 + arrowSize / 2, labelY, pageLabelWidth + 160, labelY + arrowSize / 2, pageLabelWidth + 160, labelY - arrowSize / 2);
			g.setColor(-16777216);
			g.drawTriangle(pageLabelWidth + 160 + arrowSize / 2, labelY, pageLabelWidth + 160, labelY + arrowSize / 2, pageLabelWidth + 160, labelY - arrowSize / 2);
		}
	}

	public final void update(float delta) {
		// Confirm becomes next before the last page and finish on it; with the four key pages,
		// confirm at index 3 finishes, and the flags below act in this same call.
		if (confirmPressed) {
			confirmPressed = false;
			if (pageIndex < pages.length - 1) {
				nextPressed = true;
			} else {
				finishPressed = true;
			}
			AudioManager.stopMusic();
			AudioManager.playSound((byte) 0);
		}

		if (nextPressed) {
			nextPressed = false;
			if (pageIndex < pages.length - 1) {
				pageIndex++;
				pageText.setText(pages[pageIndex], 0);
				pageText.rebuild();
			}
		}

		if (prevPressed) {
			prevPressed = false;
			if (pageIndex > 0) {
				pageIndex--;
				pageText.setText(pages[pageIndex], 0);
				pageText.rebuild();
			}
		}

		// Clearing active stops render from drawing the pager, and state 100 is requested from
		// MainCanvas.
		if (finishPressed) {
			finishPressed = false;
			active = false;
			MainCanvas.setNextState(100);
			AudioManager.stopMusic();
			AudioManager.playSound((byte) 0);
		}

		// This needs reset to have run first, because pageText stays null until then.
		pageText.update(delta);
	}
}
