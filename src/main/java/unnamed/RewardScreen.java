/*
 * Turns the current MainCanvas state into a confirm dialog. setStage prepares the menu once when a
 * state is entered. Each frame, refreshFlags reads confirm and back from keys and touch, render
 * draws that state's prompt, and tick acts on the input by calling MainCanvas.setNextState.
 * ShopScreen and SlotMenuScreen write selectedItem before switching to state 18 or 108. In states
 * 15 and 107, tick calls ShopScreen.purchase, which charges for ShopScreen's own selection. Coins,
 * world costs, item costs and item counts are all read from PlayerProgress, and the confirm and
 * back flags, title, rows and reset come from BaseScreen.
 */
package unnamed;

/**
 * Singleton dialog screen that serves several MainCanvas states. setStage picks the title and
 * option rows for a state, and tick carries out that state's confirm and back actions.
 */
public final class RewardScreen extends BaseScreen {
   /**
    * Set by setStage for states 15, 105, 107, 18 and 108, and cleared by the next render. That
    * render then does one full repaint under the dialog: the level for states 100 and above, the
    * backdrop below 100.
    */
   public boolean needsRedraw;
   private static RewardScreen instance;
   /**
    * Picks the price from PlayerProgress.itemCosts and the icon frame 25 + selectedItem in the
    * shop-item branch of states 18 and 108.
    */
   int selectedItem;

   /**
    * Default rows, used until setStage assigns others.
    */
   private RewardScreen() {
      this.optionRows = new short[][]{{24}, {23}};
   }

   /**
    * Creates the shared instance on first call, with no locking.
    */
   public static RewardScreen getInstance() {
      if (instance == null) {
         instance = new RewardScreen();
      }

      return instance;
   }

   /**
    * reset runs first, so each state starts from cleared dialog fields. GameScreens.layout runs
    * here only while GameScreens.viewX is still 0.
    */
   public final void setStage(int level) {
      this.reset();
      if (GameScreens.viewX == 0) {
         GameScreens.layout();
      }

      switch(level) {
      case 3:
         this.titleIndex = 20;
         this.optionRows = new short[][]{{30}, {29, 28, 27}};
         break;
      case 4:
         this.titleIndex = 60;
         this.optionRows = new short[][]{{24}, {23}};
         // With pending cleared, render and tick take the option-menu branch of state 4 unless
         // Session.succeeded is already true.
         Session.pending = false;
         break;
      case 11:
         this.titleIndex = 25;
         this.optionRows = new short[][]{{24}, {23}};
         break;
      case 15:
      case 107:
         this.needsRedraw = true;
         this.titleIndex = 44;
         this.optionRows = new short[][]{{24}, {23}};
         break;
      case 16:
         this.titleIndex = 44;
         // The rows are swapped relative to case 15. Tick's state 16 branch treats row 0 as the
         // unlock choice.
         this.optionRows = new short[][]{{23}, {24}};
         break;
      case 18:
      // States 18 and 108 leave titleIndex and optionRows as reset() left them. Any state not
      // listed does the same.
      case 108:
         // Unlike the check above, this re-runs layout even when viewX is already set.
         GameScreens.layout();
         this.needsRedraw = true;
         break;
      case 104:
         this.titleIndex = 25;
         this.optionRows = new short[][]{{24}, {23}};
         break;
      case 105:
         this.needsRedraw = true;
         this.titleIndex = 56;
         // The rows are swapped here too. In tick, row 0 leads to state 106 and row 1 to state
         // 102.
         this.optionRows = new short[][]{{23}, {24}};
         break;
      case 110:
         this.titleIndex = 62;
         this.optionRows = new short[][]{{24}, {23}};
      }

      // Runs for every level, so setMenu always receives the rows and title chosen above.
      GameScreens.setMenu(this.optionRows, (short)this.titleIndex, this.tileIndices);
   }

   /**
    * confirmRequested is latched: once true it stays true until a tick branch clears it, while
    * backRequested is recomputed on every call. Because || short-circuits, once one key bit
    * reports true the bits after it are not consumed that call.
    */
   public final void refreshFlags() {
      if (!this.confirmRequested) {
         this.confirmRequested = MainCanvas.consumeKeyBit((byte)4, true) || MainCanvas.consumeKeyBit((byte)15, true) || MainCanvas.consumeKeyBit((byte)5, true) || TouchInput.isButtonDown(0);
      }

      // Example: previousState 12, 30 coins and a world cost of 50 leave back false, so only
      // confirm can leave the dialog.
      if (MainCanvas.currentState == 18 || MainCanvas.currentState == 108) {
         // Back is ignored while an unaffordable world unlock is shown
         this.backRequested = MainCanvas.previousState != 12 || PlayerProgress.getCoins() >= PlayerProgress.worldCosts[PlayerProgress.getWorld()] ? MainCanvas.consumeKeyBit((byte)6, true) || TouchInput.isButtonDown(1) : false;
      } else {
         this.backRequested = MainCanvas.consumeKeyBit((byte)6, true) || TouchInput.isButtonDown(1);
      }

   }

   /**
    * The one-time repaint comes first so the dialog panel is drawn over it.
    */
   public final void render(GameBuffer g) {
      if (this.needsRedraw) {
         this.needsRedraw = false;
         if (MainCanvas.currentState < 100) {
            GameScreens.renderBackdrop(g);
         } else {
            LevelHolder.level.paint(g);
         }
      }

      switch(MainCanvas.currentState) {
      case 4:
         // The option menu shows only while the session is neither pending nor succeeded.
         // Otherwise a fixed message replaces it: string 61 on success, 66 otherwise.
         if (!Session.pending && !Session.succeeded) {
            OptionMenu.draw(g);
         } else {
            GameScreens.renderPlayfieldBackground(g);
            if (Session.succeeded) {
               // The message is centred on (160,120) and wrapped to the playfield width minus one
               // margin on each side, e.g. 300 and 10 give 280.
               ConfigLoader.drawText(g, 0, new String[]{StringTable.strings[61]}, 160, 120, GameScreens.playfieldWidth - (GameScreens.margin << 1), ConfigLoader.lineHeight(1), 65, 2);
            } else {
               ConfigLoader.drawText(g, 0, new String[]{StringTable.strings[66]}, 160, 120, GameScreens.playfieldWidth - (GameScreens.margin << 1), ConfigLoader.lineHeight(1), 65, 2);
            }
         }

         OptionMenu.drawSoftKeys(g, 0, -1);
         break;
      case 16:
         GameScreens.renderPlayfieldBackground(g);
         // Prompt text and soft keys depend on whether the coins cover worldCosts[getWorld()].
         // The right soft key (1) appears only when they do.
         if (PlayerProgress.getCoins() < PlayerProgress.worldCosts[PlayerProgress.getWorld()]) {
            ConfigLoader.drawText(g, StringTable.strings, new short[]{55}, GameScreens.viewY + GameScreens.padding, GameScreens.playfieldWidth - (GameScreens.margin << 1), ConfigLoader.lineHeight(0));
         } else {
            ConfigLoader.drawText(g, StringTable.strings, new short[]{45}, GameScreens.viewY + GameScreens.padding, GameScreens.playfieldWidth - (GameScreens.margin << 1), ConfigLoader.lineHeight(0));
         }

         // Two copies of frame 24 sit a third of frameSizes[24][3] either side of x 160, e.g. 60
         // places them at 140 and 180.
         LoadProgress.drawFrame(24, 160 - LoadProgress.frameSizes[24][3] / 3, 120, 0);
         LoadProgress.drawFrame(24, 160 + LoadProgress.frameSizes[24][3] / 3, 120, 0);
         // The cost text is placed three quarters of frameSizes[24][4] below y 120 using integer
         // division, e.g. 40 gives y 150.
         ConfigLoader.drawText(g, 0, PlayerProgress.worldCosts[PlayerProgress.getWorld()] + "@", 160, 120 + 3 * LoadProgress.frameSizes[24][4] / 4);
         LoadProgress.drawFrame(14, 160 - (LoadProgress.frameSizes[14][3] >> 1), 105, 0);
         // getWorld() is shown plus one, so world 0 displays as "1".
         ConfigLoader.drawText(g, 2, PlayerProgress.getWorld() + 1 + "", 160, 105 + (LoadProgress.frameSizes[24][4] >> 2));
         if (PlayerProgress.getCoins() < PlayerProgress.worldCosts[PlayerProgress.getWorld()]) {
            OptionMenu.drawSoftKeys(g, 0, -1);
         } else {
            OptionMenu.drawSoftKeys(g, 0, 1);
         }

         // Since + binds tighter than >>, 320 - width >> 1 halves the whole difference, e.g. width
         // 100 gives x 110. The image's top sits half its height plus 15 above hudBottomY.
         g.drawImage(LoadProgress.images[12], 320 - LoadProgress.images[12].width >> 1, GameScreens.hudBottomY - (LoadProgress.images[12].height >> 1) - 15, 0);
         // The text x adds half the width back, e.g. 110 + 50 = 160. The y terms cancel to
         // hudBottomY - 15, the image's vertical centre.
         ConfigLoader.drawText(g, 0, PlayerProgress.getCoins() + "@", (320 - LoadProgress.images[12].width >> 1) + (LoadProgress.images[12].width >> 1), GameScreens.hudBottomY - (LoadProgress.images[12].height >> 1) + (LoadProgress.images[12].height >> 1) - 15);
         break;
      case 18:
      case 108:
         GameScreens.renderPlayfieldBackground(g);
         // Coming from state 12 this is a world unlock priced from worldCosts. Otherwise it is a
         // shop item priced from itemCosts[selectedItem].
         if (MainCanvas.previousState == 12) {
            if (PlayerProgress.getCoins() < PlayerProgress.worldCosts[PlayerProgress.getWorld()]) {
               ConfigLoader.drawText(g, StringTable.strings, new short[]{55}, GameScreens.viewY + GameScreens.padding, GameScreens.playfieldWidth - (GameScreens.margin << 1), ConfigLoader.lineHeight(0));
            } else {
               ConfigLoader.drawText(g, StringTable.strings, new short[]{44}, GameScreens.viewY + GameScreens.padding, GameScreens.playfieldWidth - (GameScreens.margin << 1), ConfigLoader.lineHeight(0));
            }

            LoadProgress.drawFrame(24, 160 - LoadProgress.frameSizes[24][3] / 3, 120, 0);
            LoadProgress.drawFrame(24, 160 + LoadProgress.frameSizes[24][3] / 3, 120, 0);
            ConfigLoader.drawText(g, 0, PlayerProgress.worldCosts[PlayerProgress.getWorld()] + "@", 160, 120 + 3 * LoadProgress.frameSizes[24][4] / 4);
            LoadProgress.drawFrame(14, 160 - (LoadProgress.frameSizes[14][3] >> 1), 105, 0);
            ConfigLoader.drawText(g, 2, PlayerProgress.getWorld() + 1 + "", 160, 105 + (LoadProgress.frameSizes[24][4] >> 2));
            if (PlayerProgress.getCoins() < PlayerProgress.worldCosts[PlayerProgress.getWorld()]) {
               OptionMenu.drawSoftKeys(g, 0, -1);
            } else {
               OptionMenu.drawSoftKeys(g, 0, 1);
            }

            g.drawImage(LoadProgress.images[12], 320 - LoadProgress.images[12].width >> 1, GameScreens.hudBottomY - (LoadProgress.images[12].height >> 1) - 15, 0);
            ConfigLoader.drawText(g, 0, PlayerProgress.getCoins() + "@", (320 - LoadProgress.images[12].width >> 1) + (LoadProgress.images[12].width >> 1), GameScreens.hudBottomY - (LoadProgress.images[12].height >> 1) + (LoadProgress.images[12].height >> 1) - 15);
         } else {
            // selectedItem must be a valid itemCosts index. Callers set it to 0..2 only.
            if (PlayerProgress.getCoins() < PlayerProgress.itemCosts[this.selectedItem]) {
               ConfigLoader.drawText(g, StringTable.strings, new short[]{55}, GameScreens.viewY + GameScreens.padding, GameScreens.playfieldWidth - (GameScreens.margin << 1), ConfigLoader.lineHeight(0));
            } else {
               ConfigLoader.drawText(g, StringTable.strings, new short[]{44}, GameScreens.viewY + GameScreens.padding, GameScreens.playfieldWidth - (GameScreens.margin << 1), ConfigLoader.lineHeight(0));
            }

            // Frames 24, 22 and 25 + selectedItem are stacked on one point, so item 0, 1 or 2
            // shows frame 25, 26 or 27, the same icons ShopScreen draws per column.
            LoadProgress.drawFrame(24, 160, 120, 0);
            ConfigLoader.drawText(g, 0, PlayerProgress.itemCosts[this.selectedItem] + "@", 160, 120 + 3 * LoadProgress.frameSizes[24][4] / 4);
            LoadProgress.drawFrame(22, 160, 120, 0);
            LoadProgress.drawFrame(25 + this.selectedItem, 160, 120, 0);
            if (PlayerProgress.getCoins() < PlayerProgress.itemCosts[this.selectedItem]) {
               OptionMenu.drawSoftKeys(g, 0, -1);
            } else {
               OptionMenu.drawSoftKeys(g, 0, 1);
            }

            // Same coin footer as above but 7 rather than 15 above hudBottomY, matching
            // ShopScreen's footerY.
            g.drawImage(LoadProgress.images[12], 320 - LoadProgress.images[12].width >> 1, GameScreens.hudBottomY - (LoadProgress.images[12].height >> 1) - 7, 0);
            ConfigLoader.drawText(g, 0, PlayerProgress.getCoins() + "@", (320 - LoadProgress.images[12].width >> 1) + (LoadProgress.images[12].width >> 1), GameScreens.hudBottomY - (LoadProgress.images[12].height >> 1) + (LoadProgress.images[12].height >> 1) - 7);
         }
         break;
      // All other states, including 3, 11, 15, 104, 105, 107 and 110, draw the option menu.
      default:
         OptionMenu.draw(g);
         OptionMenu.drawSoftKeys(g, 0, -1);
      }

   }

   /**
    * OptionMenu is updated before any branch below reads its fields.
    */
   public final void tick(float frameDt) {
      OptionMenu.update(frameDt);
      // Generic back returns to previousState only in states that don't handle back themselves.
      // The previousState != 16 test also blocks it whenever the dialog was entered from state 16.
      // When blocked, backRequested stays set, but refreshFlags recomputes it next call.
      if (this.backRequested && MainCanvas.currentState != 3 && MainCanvas.currentState != 4 && MainCanvas.currentState != 107 && MainCanvas.currentState != 15 && MainCanvas.currentState != 18 && MainCanvas.previousState != 16 && MainCanvas.currentState != 108 && MainCanvas.currentState != 11 && MainCanvas.currentState != 105) {
         this.backRequested = false;
         MainCanvas.setNextState(MainCanvas.previousState);
      } else {
         switch(MainCanvas.currentState) {
         case 3:
            // Menu movement or a value change sets sound by row. Row 1 enables it with soundIndex
            // (selectedIndex + 1) % 4, e.g. selection 3 gives 0, then plays sound 0. Any other row
            // disables sound with index 0.
            if (OptionMenu.moved || OptionMenu.valueChanged) {
               OptionMenu.confirmed = false;
               if (OptionMenu.focusedRow == 1) {
                  AudioManager.soundEnabled = true;
                  AudioManager.soundIndex = (OptionMenu.selectedIndex[OptionMenu.focusedRow] + 1) % 4;
                  AudioManager.apply();
                  AudioManager.playSound((byte)0);
                  GameScreens.silence();
               } else {
                  AudioManager.soundEnabled = false;
                  AudioManager.soundIndex = 0;
                  AudioManager.apply();
               }
            }

            // Confirm goes to state 4 unless the session already succeeded, in which case it goes
            // straight to 5.
            if (this.confirmRequested) {
               this.confirmRequested = false;
               if (!Session.succeeded) {
                  MainCanvas.setNextState(4);
               } else {
                  MainCanvas.setNextState(5);
               }
            }
            break;
         case 4:
            // Before the session, row 0 leaves to 6 if that was the previous state, else to 5. Any
            // other row finishes and applies the session, saves to slot 0, and on success adds 3
            // to red, green and blue. The state stays 4, so later frames show the message branch
            // once pending or succeeded is set.
            if (!Session.pending && !Session.succeeded) {
               if (this.confirmRequested || OptionMenu.confirmed) {
                  OptionMenu.confirmed = false;
                  this.confirmRequested = false;
                  AudioManager.stopAll();
                  AudioManager.playSound((byte)0);
                  if (OptionMenu.focusedRow == 0) {
                     if (MainCanvas.previousState == 6) {
                        MainCanvas.setNextState(6);
                     } else {
                        MainCanvas.setNextState(5);
                     }
                  } else {
                     Session.finish(MainCanvas.app);
                     Session.apply();
                     SaveSlots.save("XMASJWLSYS", 0);
                     if (Session.succeeded) {
                        PlayerProgress.setRed(PlayerProgress.getRed() + 3);
                        PlayerProgress.setGreen(PlayerProgress.getGreen() + 3);
                        PlayerProgress.setBlue(PlayerProgress.getBlue() + 3);
                     }
                  }
               }
            } else if (this.confirmRequested || OptionMenu.confirmed) {
               OptionMenu.confirmed = false;
               this.confirmRequested = false;
               AudioManager.stopAll();
               AudioManager.playSound((byte)0);
               if (MainCanvas.previousState == 6) {
                  MainCanvas.setNextState(6);
               } else {
                  MainCanvas.setNextState(5);
               }
            }
            break;
         case 11:
            // Row 1 sets MainCanvas.stopRequested and returns at once. Row 0 goes to state 5, and
            // other rows do nothing.
            if (this.confirmRequested || OptionMenu.confirmed) {
               if (OptionMenu.focusedRow == 1) {
                  MainCanvas.stopRequested = true;
                  return;
               }

               if (OptionMenu.focusedRow == 0) {
                  MainCanvas.setNextState(5);
               }
            }
            break;
         case 15:
         case 107:
            // Either row returns to previousState, but only row 1 calls purchase, which rechecks
            // coins against the item's cost.
            if (this.confirmRequested || OptionMenu.confirmed) {
               if (OptionMenu.focusedRow == 1) {
                  ShopScreen.purchase();
               }

               MainCanvas.setNextState(MainCanvas.previousState);
            }
            break;
         case 16:
            // Every row returns to state 12, but only row 0 pays and unlocks, e.g. 120 coins and a
            // cost of 50 leave 70.
            if (this.confirmRequested || OptionMenu.confirmed) {
               if (OptionMenu.focusedRow == 0) {
                  // The cost is read before unlockWorld runs, so the world being opened is the one
                  // charged.
                  PlayerProgress.setCoins(PlayerProgress.getCoins() - PlayerProgress.worldCosts[PlayerProgress.getWorld()]);
                  PlayerProgress.unlockWorld(PlayerProgress.getWorld());
               }

               MainCanvas.setNextState(12);
               AudioManager.stopAll();
               AudioManager.playSound((byte)0);
            }
            break;
         case 18:
         case 108:
            // From state 12 with too few coins, confirm only returns. With enough, confirm pays,
            // unlocks and returns, while back returns without paying. From any other state the
            // dialog only shows an item price, and confirm returns without buying.
            if (MainCanvas.previousState == 12) {
               if (PlayerProgress.getCoins() < PlayerProgress.worldCosts[PlayerProgress.getWorld()]) {
                  if (this.confirmRequested) {
                     this.confirmRequested = false;
                     MainCanvas.setNextState(MainCanvas.previousState);
                     AudioManager.stopAll();
                     AudioManager.playSound((byte)0);
                  }
               } else {
                  if (this.confirmRequested) {
                     this.confirmRequested = false;
                     // The cost is read before unlockWorld, as in state 16.
                     PlayerProgress.setCoins(PlayerProgress.getCoins() - PlayerProgress.worldCosts[PlayerProgress.getWorld()]);
                     PlayerProgress.unlockWorld(PlayerProgress.getWorld());
                     MainCanvas.setNextState(MainCanvas.previousState);
                     AudioManager.stopAll();
                     AudioManager.playSound((byte)0);
                  }

                  if (this.backRequested) {
                     this.backRequested = false;
                     MainCanvas.setNextState(MainCanvas.previousState);
                     AudioManager.stopAll();
                     AudioManager.playSound((byte)0);
                  }
               }
            } else if (this.confirmRequested) {
               this.confirmRequested = false;
               MainCanvas.setNextState(MainCanvas.previousState);
               AudioManager.stopAll();
               AudioManager.playSound((byte)0);
            }
            break;
         case 104:
            // Row 0 goes to state 101 and row 1 to state 5; other rows change nothing.
            if (this.confirmRequested || OptionMenu.confirmed) {
               switch(OptionMenu.focusedRow) {
               case 0:
                  MainCanvas.setNextState(101);
                  break;
               case 1:
                  MainCanvas.setNextState(5);
               }
            }
            break;
         case 105:
            // Row 0 goes to state 106 and row 1 to state 102.
            if (this.confirmRequested || OptionMenu.confirmed) {
               switch(OptionMenu.focusedRow) {
               case 0:
                  MainCanvas.setNextState(106);
                  break;
               case 1:
                  MainCanvas.setNextState(102);
               }
            }
            break;
         case 110:
            // Row 0 goes to state 101 and row 1 to state 17.
            if (this.confirmRequested || OptionMenu.confirmed) {
               switch(OptionMenu.focusedRow) {
               case 0:
                  MainCanvas.setNextState(101);
                  break;
               case 1:
                  MainCanvas.setNextState(17);
               }
            }
         }

      }
   }
}
