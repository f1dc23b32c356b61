/*
 * Holds the latest touch state in static fields that the three event handlers set before each
 * calls MainCanvas.handleInput, and answers queries that test those fields against rectangles and
 * two bottom-corner button boxes. The press point is kept apart from the current point so that
 * release checks can require both to lie in one area.
 */
package unnamed;

public final class TouchInput {

	/**
	 * 0 before any event, 2 after a press and through its drags, 1 after a release, and 3 only
	 * when a drag arrives while it is still 0.
	 */
	public static int touchMode = 0;
	public static boolean touchDown = false;

	public static int touchX;
	public static int touchY;
	public static int pressX;
	public static int pressY;
	/**
	 * Drag events since the last release.
	 */
	private static int moveCount;

	public static boolean isInsideArea(int minX, int minY, int maxX, int maxY) {
		// This passes only while touchMode is 2 or 3, pointer motion is supported, and the
		// touch lies strictly inside the bounds. Touches on the edges do not count.
		if ((touchMode != 2 && (touchMode != 3 || moveCount >= 5)) && touchMode != 3 || !MainCanvas.hasPointerMotion || touchX <= minX || touchX >= maxX || touchY <= minY || touchY >= maxY) {
			return false;
		}
		return true;
	}

	public static void onTouchDown(int x, int y) {
		touchDown = true;
		TouchInput.pressX = x;
		TouchInput.pressY = y;
		touchX = pressX;
		touchY = pressY;
		touchMode = 2;
		MainCanvas.handleInput();
	}

	public static void onTouchUp(int x, int y) {
		touchDown = false;
		TouchInput.touchX = x;
		TouchInput.touchY = y;
		touchMode = 1;
		moveCount = 0;
		MainCanvas.handleInput();
	}

	public static void onTouchDrag(int x, int y) {
		touchDown = true;
		TouchInput.touchX = x;
		TouchInput.touchY = y;
		if (touchMode == 0) {
			touchMode = 3;
		}
		moveCount++;
		MainCanvas.handleInput();
	}

	public static boolean isButtonDown(int button) {
		if (touchMode == 1) {
			switch (button) {
				case 0:
					// In release mode, press and release must both lie in the bottom-left box,
					// frameSizes[0][3] wide and frameSizes[0][4] tall. Button 1 uses the mirrored
					// bottom-right box.
					if (touchX < LoadProgress.frameSizes[0][3] && touchY > 240 - LoadProgress.frameSizes[0][4] && pressX < LoadProgress.frameSizes[0][3] && pressY > 240 - LoadProgress.frameSizes[0][4]) {
						return true;
					}
					return false;
				case 1:
					if (touchX > 320 - LoadProgress.frameSizes[0][3] && touchY > 240 - LoadProgress.frameSizes[0][4] && pressX > 320 - LoadProgress.frameSizes[0][3] && pressY > 240 - LoadProgress.frameSizes[0][4]) {
						return true;
					}
					return false;
			}
		}
		return false;
	}

	/**
	 * Unlike isButtonDown, this checks only the current point while the finger is down, so it
	 * holds for as long as the touch stays in the box.
	 */
	public static boolean isButtonHeld(int button) {
		if (touchDown) {
			switch (button) {
				case 0:
					if (touchX < LoadProgress.frameSizes[0][3] && touchY > 240 - LoadProgress.frameSizes[0][4]) {
						return true;
					}
					return false;
				case 1:
					if (touchX > 320 - LoadProgress.frameSizes[0][3] && touchY > 240 - LoadProgress.frameSizes[0][4]) {
						return true;
					}
					return false;
			}
		}
		return false;
	}

	/**
	 * True from a press until release, since drags keep mode 2; bounds are exclusive, so x=0 and
	 * w=10 accept touchX 1 to 9.
	 */
	public static boolean isTapped(int x, int y, int w, int h) {
		if (touchMode == 2 && touchX > x && touchX < x + w && touchY > y && touchY < y + h) {
			return true;
		}
		return false;
	}

	public static boolean isHeld(int x, int y, int w, int h) {
		if (touchDown && touchX > x && touchX < x + w && touchY > y && touchY < y + h) {
			return true;
		}
		return false;
	}

	/**
	 * After a release, both the press and release points must lie strictly inside, so a drag
	 * crossing the edge in either direction does not count.
	 */
	public static boolean isBothInside(int x, int y, int w, int h) {
		if (touchMode == 1 && touchX > x && touchX < x + w && touchY > y && touchY < y + h && pressX > x && pressX < x + w && pressY > y && pressY < y + h) {
			return true;
		}
		return false;
	}
}
