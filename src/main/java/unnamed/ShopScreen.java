/*
 * Shows three items side by side with their counts and prices, a scrolling description of the
 * selected item, and the player's coins below. open must run first: it positions the footer,
 * builds the ScrollList and picks the follow-up states. After that, refreshFlags reads keys and
 * touch, tick moves the selection or hands off to a RewardScreen state, and render draws the
 * frame. selectedIndex is static, so it survives between visits, and it is what purchase charges
 * for.
 */
package unnamed;

public final class ShopScreen {
   /**
    * These are computed once at class init from LoadProgress.frameSizes, so LoadProgress must be loaded before
    * ShopScreen is first used.
    */
   private static final int rowY = 75 + LoadProgress.frameSizes[22][4] / 4;
   /**
    * priceY is half of frameSizes[24][4] below rowY, and labelY is that full value plus 2 below
    * it, e.g. rowY 85 and 40 give priceY 105 and labelY 127.
    */
   private static final int priceY = rowY + LoadProgress.frameSizes[24][4] / 2;
   private static final int labelY = rowY + LoadProgress.frameSizes[24][4] + 2;
   /**
    * Not final because it is computed from hudBottomY and the coin image height on each open call.
    */
   private static int footerY;
   private static final int iconHalfWidth = LoadProgress.frameSizes[23][3] >> 1;
   private static final int iconHeight = LoadProgress.frameSizes[23][4];
   /**
    * Text ids for the description, indexed by selectedIndex, so the selection must stay within
    * 0..2.
    */
   private static final int[] itemIds = new int[]{46, 47, 48};
   private static ShopScreen instance;
   private ScrollList itemText;
   /**
    * open keeps this when returning from states 15, 18, 107 or 108, copies SlotMenuScreen's index
    * after state 105, and resets it to 0 otherwise.
    */
   private static int selectedIndex;
   private boolean nextRequested;
   private boolean prevRequested;
   private boolean confirmRequested;
   private boolean backRequested;
   /**
    * True when open got an event id above 100. render then does one full repaint, choosing level
    * or backdrop by currentState.
    */
   public boolean entering;
   /**
    * Set by open: 15 and 18 for event ids below 100, 107 and 108 otherwise. Id 100 therefore gets
    * 107 and 108 while entering stays false.
    */
   private int successState;
   private int failState;

   private ShopScreen() {
   }

   public static ShopScreen getInstance() {
      if (instance == null) {
         instance = new ShopScreen();
      }

      return instance;
   }

   public final void open(int eventId) {
      footerY = GameScreens.hudBottomY - (LoadProgress.images[12].height >> 1) - 7;
      this.entering = eventId > 100;
      this.nextRequested = false;
      this.prevRequested = false;
      this.confirmRequested = false;
      this.backRequested = false;
      if (MainCanvas.previousState == 105) {
         selectedIndex = SlotMenuScreen.getSelectedIndex();
      } else if (MainCanvas.previousState != 18 && MainCanvas.previousState != 15 && MainCanvas.previousState != 108 && MainCanvas.previousState != 107) {
         selectedIndex = 0;
      }

      // The description box spans the playfield width minus both margins and runs from labelY down
      // to footerY, so footerY must be set first.
      this.itemText = new ScrollList(GameScreens.viewX + GameScreens.margin, labelY, GameScreens.playfieldWidth - (GameScreens.margin << 1), footerY - labelY);
      this.itemText.setText(itemIds[selectedIndex], 0);
      this.itemText.rebuild();
      GameScreens.layout();
      if (eventId < 100) {
         this.successState = 15;
         this.failState = 18;
      } else {
         this.successState = 107;
         this.failState = 108;
      }

   }

   /**
    * itemText is used in the touch loop, so open must run before this.
    */
   public final void refreshFlags() {
      // Every flag here is recomputed on each call rather than latched.
      this.nextRequested = MainCanvas.consumeKeyBit((byte)3, true) || MainCanvas.consumeKeyBit((byte)16, true);
      this.prevRequested = MainCanvas.consumeKeyBit((byte)2, true) || MainCanvas.consumeKeyBit((byte)14, true);
      this.confirmRequested = MainCanvas.consumeKeyBit((byte)4, true) || MainCanvas.consumeKeyBit((byte)15, true) || MainCanvas.consumeKeyBit((byte)5, true) || TouchInput.isButtonDown(0);
      this.backRequested = MainCanvas.consumeKeyBit((byte)6, true) || TouchInput.isButtonDown(1);
      short hitSize = LoadProgress.frameSizes[22][3];

      int i;
      // Touch boxes are hitSize squares centred at x 80, 160 and 240 and y 75, e.g. hitSize 40
      // makes the first span x 60 to 100. Holding one selects its column and reloads the
      // description.
      for(i = 1; i < 4; ++i) {
         if (TouchInput.isHeld(i * 80 - (hitSize / 2), 75 - hitSize / 2, hitSize, hitSize)) {
            selectedIndex = i - 1;
            this.itemText.setText(itemIds[selectedIndex], 0);
            this.itemText.rebuild();
         }
      }

      if (this.itemText != null) {
         this.itemText.handleInput();
      }

   }

   /**
    * Each count above a column is shown as "+9" once it reaches 10. Frame 23 marks the selected
    * column and frame 22 the others, under icons 25 to 27.
    */
   public final void render(GameBuffer g) {
      if (this.entering) {
         this.entering = false;
         if (MainCanvas.currentState < 100) {
            GameScreens.renderBackdrop(g);
         } else {
            LevelHolder.level.paint(g);
         }
      }

      GameScreens.renderPlayfieldBackground(g);
      this.itemText.draw(g);
      g.setColor(-5306613);
      g.fillRoundRect(80 - (iconHalfWidth >> 1), 75 - LoadProgress.frameSizes[22][4] / 2 - 3 * ConfigLoader.lineHeight(0) / 2, iconHalfWidth, iconHeight, iconHalfWidth / 2, iconHalfWidth / 2);
      if (PlayerProgress.getRed() < 10) {
         ConfigLoader.drawText(g, 0, PlayerProgress.getRed() + "", 80, 75 - LoadProgress.frameSizes[22][4] / 2 - ConfigLoader.lineHeight(0));
      } else {
         ConfigLoader.drawText(g, 0, "+9", 80, 75 - LoadProgress.frameSizes[22][4] / 2 - ConfigLoader.lineHeight(0));
      }

      g.fillRoundRect(160 - (iconHalfWidth >> 1), 75 - LoadProgress.frameSizes[22][4] / 2 - 3 * ConfigLoader.lineHeight(0) / 2, iconHalfWidth, iconHeight, iconHalfWidth / 2, iconHalfWidth / 2);
      if (PlayerProgress.getGreen() < 10) {
         ConfigLoader.drawText(g, 0, PlayerProgress.getGreen() + "", 160, 75 - LoadProgress.frameSizes[23][4] / 2 - ConfigLoader.lineHeight(0));
      } else {
         ConfigLoader.drawText(g, 0, "+9", 160, 75 - LoadProgress.frameSizes[23][4] / 2 - ConfigLoader.lineHeight(0));
      }

      g.fillRoundRect(240 - (iconHalfWidth >> 1), 75 - LoadProgress.frameSizes[22][4] / 2 - 3 * ConfigLoader.lineHeight(0) / 2, iconHalfWidth, iconHeight, iconHalfWidth / 2, iconHalfWidth / 2);
      if (PlayerProgress.getBlue() < 10) {
         ConfigLoader.drawText(g, 0, PlayerProgress.getBlue() + "", 240, 75 - LoadProgress.frameSizes[23][4] / 2 - ConfigLoader.lineHeight(0));
      } else {
         ConfigLoader.drawText(g, 0, "+9", 240, 75 - LoadProgress.frameSizes[23][4] / 2 - ConfigLoader.lineHeight(0));
      }

      LoadProgress.drawFrame(24, 80, rowY, 0);
      ConfigLoader.drawText(g, 0, PlayerProgress.itemCosts[0] + "@", 80, priceY);
      LoadProgress.drawFrame(24, 160, rowY, 0);
      ConfigLoader.drawText(g, 0, PlayerProgress.itemCosts[1] + "@", 160, priceY);
      LoadProgress.drawFrame(24, 240, rowY, 0);
      ConfigLoader.drawText(g, 0, PlayerProgress.itemCosts[2] + "@", 240, priceY);
      LoadProgress.drawFrame(selectedIndex == 0 ? 23 : 22, 80, 75, 0);
      LoadProgress.drawFrame(25, 80, 75, 0);
      LoadProgress.drawFrame(selectedIndex == 1 ? 23 : 22, 160, 75, 0);
      LoadProgress.drawFrame(26, 160, 75, 0);
      LoadProgress.drawFrame(selectedIndex == 2 ? 23 : 22, 240, 75, 0);
      LoadProgress.drawFrame(27, 240, 75, 0);
      OptionMenu.drawSoftKeys(g, 0, 6);
      g.drawImage(LoadProgress.images[12], 320 - LoadProgress.images[12].width >> 1, footerY, 0);
      ConfigLoader.drawText(g, 0, PlayerProgress.getCoins() + "@", 160, footerY + (LoadProgress.images[12].height >> 1));
   }

   public final void tick(float frameDt) {
      if (this.nextRequested) {
         this.nextRequested = false;
         // Both moves clamp to 0..2, e.g. next at 2 stays 2, and reload the description for the
         // new item.
         selectedIndex = Math.min(selectedIndex + 1, 2);
         this.itemText.setText(itemIds[selectedIndex], 0);
         this.itemText.rebuild();
      }

      if (this.prevRequested) {
         this.prevRequested = false;
         selectedIndex = Math.max(0, selectedIndex - 1);
         this.itemText.setText(itemIds[selectedIndex], 0);
         this.itemText.rebuild();
      }

      // Enough coins leads to the confirm dialog. Otherwise the fail dialog is told which item to
      // price through selectedItem.
      if (this.confirmRequested) {
         this.confirmRequested = false;
         switch(selectedIndex) {
         case 0:
            if (PlayerProgress.getCoins() >= PlayerProgress.itemCosts[0]) {
               MainCanvas.setNextState(this.successState);
            } else {
               RewardScreen.getInstance().selectedItem = selectedIndex;
               MainCanvas.setNextState(this.failState);
            }
            break;
         case 1:
            if (PlayerProgress.getCoins() >= PlayerProgress.itemCosts[1]) {
               MainCanvas.setNextState(this.successState);
            } else {
               RewardScreen.getInstance().selectedItem = selectedIndex;
               MainCanvas.setNextState(this.failState);
            }
            break;
         case 2:
            if (PlayerProgress.getCoins() >= PlayerProgress.itemCosts[2]) {
               MainCanvas.setNextState(this.successState);
            } else {
               RewardScreen.getInstance().selectedItem = selectedIndex;
               MainCanvas.setNextState(this.failState);
            }
         }

         AudioManager.stopAll();
         AudioManager.playSound((byte)0);
      }

      // Back returns to state 5 below 100 and to 102 otherwise.
      if (this.backRequested) {
         this.backRequested = false;
         if (MainCanvas.currentState < 100) {
            MainCanvas.setNextState(5);
         } else {
            MainCanvas.setNextState(102);
         }

         AudioManager.stopAll();
         AudioManager.playSound((byte)0);
      }

      // Passes frameDt to the description list each tick.
      if (this.itemText != null) {
         this.itemText.update(frameDt);
      }

   }

   /**
    * Charges the selected item's cost and adds one to its count only when coins cover it, e.g. 30
    * coins and a cost of 25 leave 5. Otherwise nothing changes. Index 0 is red, 1 green and 2
    * blue.
    */
   public static void purchase() {
      switch(selectedIndex) {
      case 0:
         if (PlayerProgress.getCoins() >= PlayerProgress.itemCosts[0]) {
            PlayerProgress.setCoins(PlayerProgress.getCoins() - PlayerProgress.itemCosts[0]);
            PlayerProgress.setRed(PlayerProgress.getRed() + 1);
         }
         break;
      case 1:
         if (PlayerProgress.getCoins() >= PlayerProgress.itemCosts[1]) {
            PlayerProgress.setCoins(PlayerProgress.getCoins() - PlayerProgress.itemCosts[1]);
            PlayerProgress.setGreen(PlayerProgress.getGreen() + 1);
         }
         break;
      case 2:
         if (PlayerProgress.getCoins() >= PlayerProgress.itemCosts[2]) {
            PlayerProgress.setCoins(PlayerProgress.getCoins() - PlayerProgress.itemCosts[2]);
            PlayerProgress.setBlue(PlayerProgress.getBlue() + 1);
         }
      }

   }
}
