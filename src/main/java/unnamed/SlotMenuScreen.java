/*
 * Lets the player pick one of three item slots, numbered 1 to 3, and either use it or route to
 * buying it when its count is zero. reset runs on entry, pollInput gathers key and touch requests,
 * tick acts on them, and render draws the counts with the selected slot highlighted. usedSlot
 * publishes the choice to other code, and getSelectedIndex lets ShopScreen open on the same item.
 */
package unnamed;

public final class SlotMenuScreen {
   private static SlotMenuScreen instance;
   private boolean exitRequested;
   private boolean useRequested;
   private boolean nextRequested;
   private boolean prevRequested;
   /**
    * One-based slot from 1 to 3. It is static so it persists between visits, and reset sets it
    * back to 1 only when entered from state 100.
    */
   private static int selectedSlot = 1;
   /**
    * 0 means no slot used. tick sets the slot number when an owned item is picked, and reset and
    * exit clear it.
    */
   public static int usedSlot;
   public boolean entering;

   private SlotMenuScreen() {
   }

   public static SlotMenuScreen getInstance() {
      if (instance == null) {
         instance = new SlotMenuScreen();
      }

      return instance;
   }

   public final void reset() {
      this.exitRequested = false;
      this.useRequested = false;
      this.nextRequested = false;
      this.prevRequested = false;
      usedSlot = 0;
      // Entering from states 14, 106 or 108 makes the next render repaint the level and its HUD
      // once.
      this.entering = MainCanvas.previousState == 14 || MainCanvas.previousState == 106 || MainCanvas.previousState == 108;
      if (MainCanvas.previousState == 100) {
         selectedSlot = 1;
      }

   }

   public final void pollInput() {
      this.exitRequested = MainCanvas.consumeKeyBit((byte)6, true) || TouchInput.isButtonDown(1);
      // Use is latched until tick clears it. The other flags are recomputed every call.
      if (!this.useRequested) {
         this.useRequested = MainCanvas.consumeKeyBit((byte)5, true) || MainCanvas.consumeKeyBit((byte)4, true) || MainCanvas.consumeKeyBit((byte)15, true) || TouchInput.isButtonDown(0);
      }

      this.nextRequested = MainCanvas.consumeKeyBit((byte)3, true) || MainCanvas.consumeKeyBit((byte)16, true);
      this.prevRequested = MainCanvas.consumeKeyBit((byte)2, true) || MainCanvas.consumeKeyBit((byte)14, true);
      short hitSize = LoadProgress.frameSizes[22][3];

      // Boxes are hitSize squares centred at x 80, 160 and 240 and y 120. Holding selects a slot,
      // and when isBothInside reports the box the slot is also marked for use.
      for(int i = 1; i < 4; ++i) {
         if (TouchInput.isHeld(i * 80 - (hitSize / 2), 120 - hitSize / 2, hitSize, hitSize)) {
            selectedSlot = i;
         }

         if (TouchInput.isBothInside(i * 80 - (hitSize / 2), 120 - hitSize / 2, hitSize, hitSize)) {
            selectedSlot = i;
            this.useRequested = true;
         }
      }

   }

   public final void render(GameBuffer g) {
      if (this.entering) {
         this.entering = false;
         LevelHolder.level.paint(g);
         LevelHolder.level.paintHud(g);
      }

      GameScreens.renderPlayfieldBackground(g);
      ConfigLoader.drawText(g, 1, StringTable.strings[65], 160, GameScreens.viewY + GameScreens.padding, 17, -1);
      LoadProgress.drawFrame(24, 80, 120, 0);
      ConfigLoader.drawText(g, 2, PlayerProgress.getRed() + "", 80, 120 + LoadProgress.frameSizes[24][4] - 7);
      LoadProgress.drawFrame(24, 160, 120, 0);
      ConfigLoader.drawText(g, 2, PlayerProgress.getGreen() + "", 160, 120 + LoadProgress.frameSizes[24][4] - 7);
      LoadProgress.drawFrame(24, 240, 120, 0);
      ConfigLoader.drawText(g, 2, PlayerProgress.getBlue() + "", 240, 120 + LoadProgress.frameSizes[24][4] - 7);
      LoadProgress.drawFrame(selectedSlot == 1 ? 23 : 22, 80, 120, 0);
      LoadProgress.drawFrame(25, 80, 120, 0);
      LoadProgress.drawFrame(selectedSlot == 2 ? 23 : 22, 160, 120, 0);
      LoadProgress.drawFrame(26, 160, 120, 0);
      LoadProgress.drawFrame(selectedSlot == 3 ? 23 : 22, 240, 120, 0);
      LoadProgress.drawFrame(27, 240, 120, 0);
   }

   public final void tick() {
      if (this.exitRequested) {
         this.exitRequested = false;
         usedSlot = 0;
         MainCanvas.setNextState(100);
         AudioManager.stopAll();
         AudioManager.playSound((byte)0);
      }

      if (this.useRequested) {
         this.useRequested = false;
         // Use an owned item; otherwise go to the shop or show its price
         boolean hasItem;
         switch(selectedSlot) {
         case 1:
            hasItem = PlayerProgress.getRed() > 0;
            break;
         case 2:
            hasItem = PlayerProgress.getGreen() > 0;
            break;
         case 3:
            hasItem = PlayerProgress.getBlue() > 0;
            break;
         default:
            hasItem = false;
         }

         if (hasItem) {
            usedSlot = selectedSlot;
            MainCanvas.setNextState(100);
         } else if (PlayerProgress.getCoins() >= PlayerProgress.itemCosts[selectedSlot - 1]) {
            MainCanvas.setNextState(105);
         } else {
            RewardScreen.getInstance().selectedItem = selectedSlot - 1;
            MainCanvas.setNextState(108);
         }

         AudioManager.stopAll();
         AudioManager.playSound((byte)0);
      }

      if (this.nextRequested) {
         this.nextRequested = false;
         // Both moves clamp to 1..3, e.g. next at 3 stays 3.
         selectedSlot = Math.min(selectedSlot + 1, 3);
      }

      if (this.prevRequested) {
         this.prevRequested = false;
         selectedSlot = Math.max(1, selectedSlot - 1);
      }

   }

   /**
    * Converts the 1-based slot to the 0-based index used by ShopScreen and itemCosts.
    */
   public static int getSelectedIndex() {
      return selectedSlot - 1;
   }
}
