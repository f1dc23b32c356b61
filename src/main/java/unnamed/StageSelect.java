/*
 * Runs the results screen after a level, as a single lazily created instance. reset must be called
 * first: it rates the finished level, saves the stars, pays the coin reward and picks the button
 * set. Each frame, handleInput latches key and touch presses into flags, update consumes them and
 * animates the screen, and paint draws it. The update moves through three phases: phase 0 fills
 * the stars, phase 1 bounces the earned ones, and phase 2 accepts a choice. A confirm given before
 * phase 2 only skips to the end.
 */
package unnamed;

public final class StageSelect {
   private boolean confirmPressed;
   private boolean nextPressed;
   private boolean prevPressed;
   private int starCount;
   private long reward;
   private int maxChoice;
   private int choice;
   /**
    * Static, so it keeps the previous frame's progress between update calls; update compares it
    * with the new value to detect when each star starts filling.
    */
   private static float lastProgress = 0.0F;
   /**
    * 0 while stars fill, 1 while earned stars bounce, 2 when finished and a confirm acts on
    * choice.
    */
   private int phase;
   private float progress;
   private float velocity;
   private float offset;
   public boolean firstFrame;
   private static StageSelect instance;

   private StageSelect() {
   }

   public static StageSelect getInstance() {
      if (instance == null) {
         instance = new StageSelect();
      }

      return instance;
   }

   /**
    * Rating, saving and paying happen here, once per results screen. Calling it again would pay
    * the reward again.
    */
   public final void reset() {
      this.confirmPressed = false;
      this.nextPressed = false;
      this.prevPressed = false;
      this.firstFrame = true;
      this.starCount = LevelHolder.level.getStarRating();
      PlayerProgress.saveStars(PlayerProgress.getWorld(), PlayerProgress.getLevel(), this.starCount);
      if (this.starCount > 0) {
         this.maxChoice = 3;
         this.reward = PlayerProgress.computeReward(this.starCount, Timing.score);
         PlayerProgress.setCoins(PlayerProgress.getCoins() + this.reward);
      } else {
         this.reward = 0L;
         this.maxChoice = 2;
      }

      // The last button is highlighted by default: button 3 with stars, button 2 without.
      this.choice = this.maxChoice;
      this.phase = 0;
      // Starting at -1 gives one unit of delay before the first star begins to fill.
      this.progress = -1.0F;
      this.offset = 0.0F;
   }

   public final void handleInput() {
      // Next and previous are refreshed each call, so only presses since the last handleInput
      // count.
      this.nextPressed = MainCanvas.consumeKeyBit((byte)3, true) || MainCanvas.consumeKeyBit((byte)16, true);
      this.prevPressed = MainCanvas.consumeKeyBit((byte)2, true) || MainCanvas.consumeKeyBit((byte)14, true);
      if (!this.confirmPressed) {
         // Confirm is only ever set here, never cleared. It stays latched until update consumes
         // it, even if several handleInput calls happen first.
         this.confirmPressed = MainCanvas.consumeKeyBit((byte)5, true) || MainCanvas.consumeKeyBit((byte)4, true) || MainCanvas.consumeKeyBit((byte)15, true) || TouchInput.isButtonDown(0);
      }

      short size = LoadProgress.frameSizes[LoadProgress.buttonFrames[0]][3];
      int i;
      if (this.starCount > 0) {
         for(i = 1; i < 4; ++i) {
            // Hit boxes are size x size squares centred at x 80, 160, 240 and y 180, matching
            // where paint draws the three buttons. A hold only selects; isBothInside selects and
            // confirms.
            if (TouchInput.isHeld(i * 80 - size / 2, 180 - size / 2, size, size)) {
               this.choice = i;
            }

            if (TouchInput.isBothInside(i * 80 - size / 2, 180 - size / 2, size, size)) {
               this.choice = i;
               this.confirmPressed = true;
            }
         }
      } else {
         for(i = 1; i < 3; ++i) {
            // Centres are 320/3 = 106 and 640/3 = 213 in integer division, the x positions paint
            // uses for the two buttons.
            if (TouchInput.isHeld(i * 320 / 3 - size / 2, 180 - size / 2, size, size)) {
               this.choice = i;
            }

            if (TouchInput.isBothInside(i * 320 / 3 - size / 2, 180 - size / 2, size, size)) {
               this.choice = i;
               this.confirmPressed = true;
            }
         }
      }

   }

   public final void paint(GameBuffer g) {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      // Only the first paint after reset draws the finished level before the results background.
      if (this.firstFrame) {
         this.firstFrame = false;
         LevelHolder.level.paint(g);
      }

      GameScreens.renderPlayfieldBackground(g);
      String label = this.starCount > 0 ? StringTable.strings[39] : StringTable.strings[40];
      // If the label is wider than two thirds of the banner image, a rounded box two "M" widths
      // wider than the label replaces the image. Its fill colour shows success or failure.
      if (ConfigLoader.stringWidth(0, label) > 2 * LoadProgress.images[21].width / 3) {
         int boxWidth = ConfigLoader.stringWidth(0, label + "MM");
         g.setColor(-1);
         g.fillRoundRect(160 - boxWidth / 2 - 2, 15 + LoadProgress.images[21].height / 2 - ConfigLoader.lineHeight(0) - 2, boxWidth + 4, (ConfigLoader.lineHeight(0) << 1) + 4, ConfigLoader.lineHeight(0), ConfigLoader.lineHeight(0));
         g.setColor(this.starCount > 0 ? -4521984 : -11184811);
         g.fillRoundRect(160 - boxWidth / 2, 15 + LoadProgress.images[21].height / 2 - ConfigLoader.lineHeight(0), boxWidth, ConfigLoader.lineHeight(0) << 1, ConfigLoader.lineHeight(0), ConfigLoader.lineHeight(0));
      } else if (this.starCount > 0) {
         g.drawImage(LoadProgress.images[21], 160, 15, 17);
      } else {
         g.drawImage(LoadProgress.images[22], 160, 15, 17);
      }

      ConfigLoader.drawText(g, 0, label, 160, 15 + LoadProgress.images[21].height / 2, 3, -1);
      short starWidth = LoadProgress.frameSizes[LoadProgress.starFrames[0]][3];
      short starHeight = LoadProgress.frameSizes[LoadProgress.starFrames[0]][4];

      // three star slots, 1.25 star widths apart, centred on x = 160
      float slot = -1.75F;
      for(int i = 0; i < 3; ++i) {
         // With starWidth 40 the slots' left edges fall at x 90, 140 and 190.
         LoadProgress.drawFrame(LoadProgress.starFrames[0], 160 + (int)(slot * starWidth), 90 - starHeight / 2 + this.getOffset(i), 0);
         slot += 1.25F;
      }

      float fillSlot = -1.75F;
      for(int i = 1; i < 4; ++i) {
         if (this.starCount >= i) {
            // Nothing is filled yet while progress is below 0, which would also give a negative
            // clip height.
            if (this.progress < 0.0F) {
               break;
            }

            // clip to the part of the star that is already filled
            g.setClip(160 + (int)(fillSlot * starWidth), 90 + starHeight / 2 - (int)((this.progress - i + 1.0F) * starHeight) + this.getOffset(i - 1), starWidth, (int)((this.progress - i + 1.0F) * starHeight));
            LoadProgress.drawFrame(LoadProgress.starFrames[1], 160 + (int)(fillSlot * starWidth), 90 - starHeight / 2 + this.getOffset(i - 1), 0);
            g.setClip(clipX, clipY, clipWidth, clipHeight);
         }

         fillSlot += 1.25F;
      }

      // The reward is drawn in style 1, and the caller's style is restored afterwards.
      int savedStyle = ConfigLoader.getStyle();
      ConfigLoader.setStyle(1);
      ConfigLoader.drawText(g, 1, "+" + this.reward + " @", 160, 135);
      ConfigLoader.setStyle(savedStyle);
      short buttonSize = LoadProgress.frameSizes[LoadProgress.buttonFrames[0]][3];
      // Choices 1 to 3 map to the buttons at x 80, 160 and 240. The selected one uses
      // buttonFrames[1], and each gets its icon frame (43, 42, 44) on top.
      if (this.starCount > 0) {
         g.setColor(-16777216);
         if (this.choice == 1) {
            LoadProgress.drawFrame(LoadProgress.buttonFrames[1], 80 - buttonSize / 2, 180 - buttonSize / 2, 0);
         } else {
            LoadProgress.drawFrame(LoadProgress.buttonFrames[0], 80 - buttonSize / 2, 180 - buttonSize / 2, 0);
         }

         LoadProgress.drawFrame(43, 80, 180, 0);
         if (this.choice == 2) {
            LoadProgress.drawFrame(LoadProgress.buttonFrames[1], 160 - buttonSize / 2, 180 - buttonSize / 2, 0);
         } else {
            LoadProgress.drawFrame(LoadProgress.buttonFrames[0], 160 - buttonSize / 2, 180 - buttonSize / 2, 0);
         }

         LoadProgress.drawFrame(42, 160, 180, 0);
         if (this.choice == 3) {
            LoadProgress.drawFrame(LoadProgress.buttonFrames[1], 240 - buttonSize / 2, 180 - buttonSize / 2, 0);
         } else {
            LoadProgress.drawFrame(LoadProgress.buttonFrames[0], 240 - buttonSize / 2, 180 - buttonSize / 2, 0);
         }

         LoadProgress.drawFrame(44, 240, 180, 0);
      } else {
         // Without stars only choices 1 and 2 exist, at x 106 and 213.
         if (this.choice == 1) {
            LoadProgress.drawFrame(LoadProgress.buttonFrames[1], 106 - buttonSize / 2, 180 - buttonSize / 2, 0);
         } else {
            LoadProgress.drawFrame(LoadProgress.buttonFrames[0], 106 - buttonSize / 2, 180 - buttonSize / 2, 0);
         }

         LoadProgress.drawFrame(43, 106, 180, 0);
         if (this.choice == 2) {
            LoadProgress.drawFrame(LoadProgress.buttonFrames[1], 213 - buttonSize / 2, 180 - buttonSize / 2, 0);
         } else {
            LoadProgress.drawFrame(LoadProgress.buttonFrames[0], 213 - buttonSize / 2, 180 - buttonSize / 2, 0);
         }

         LoadProgress.drawFrame(42, 213, 180, 0);
      }

      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   public final void update(float delta) {
      switch(this.phase) {
      case 0:
         // Progress rises by delta per update, capped at starCount. With 0 stars it only climbs
         // from -1 to 0.
         if (this.progress < this.starCount) {
            this.progress = Math.min(this.progress + delta, this.starCount);
            if (AudioManager.soundEnabled && this.starCount > 0) {
               // Sound 7 plays once as each earned star starts filling: when progress crosses 0, 1
               // and 2, if starCount allows that star.
               if (lastProgress < 0.0F && this.progress >= 0.0F && this.starCount > 0) {
                  AudioManager.stopSound();
                  AudioManager.playSound((byte)7);
               } else if (lastProgress < 1.0F && this.progress >= 1.0F && this.starCount > 1) {
                  AudioManager.stopSound();
                  AudioManager.playSound((byte)7);
               } else if (lastProgress < 2.0F && this.progress >= 2.0F && this.starCount > 2) {
                  AudioManager.stopSound();
                  AudioManager.playSound((byte)7);
               }
            }

            lastProgress = this.progress;
         } else {
            // Snapping to starCount makes the fill end exactly on the whole-star boundary.
            this.progress = this.starCount;
            lastProgress = this.progress;
            // A bounce: offset first goes up, then a downward pull of 120 per unit of delta brings
            // it back. The offset is updated before the velocity, so it returns to 0 after about
            // one unit of delta, peaking near -15.
            this.velocity = -60.0F;
            this.phase = 1;
         }
         break;
      case 1:
         this.offset += this.velocity * delta;
         this.velocity += 120.0F * delta;
         // Landing clamps the offset to 0 and ends the animation.
         if (this.offset > 0.0F) {
            this.offset = 0.0F;
            this.phase = 2;
         }
      }

      // Navigation clamps choice to 1..maxChoice, so presses at either end are ignored.
      if (this.nextPressed) {
         this.nextPressed = false;
         this.choice = Math.min(this.choice + 1, this.maxChoice);
      }

      if (this.prevPressed) {
         this.prevPressed = false;
         this.choice = Math.max(1, this.choice - 1);
      }

      if (this.confirmPressed) {
         this.confirmPressed = false;
         // A first confirm before phase 2 jumps to the final state without acting on choice; a
         // second confirm is needed.
         if (this.phase != 2) {
            this.phase = 2;
            this.offset = 0.0F;
            this.progress = this.starCount;
            lastProgress = this.progress;
            return;
         }

         switch(this.choice) {
         case 1:
            MainCanvas.setNextState(13);
            break;
         case 2:
            MainCanvas.setNextState(17);
            break;
         case 3:
            // Level indices run to 11 in a world. Below that, choice 3 loads the next level of the
            // same world via state 17.
            if (PlayerProgress.getLevel() < 11) {
               PlayerProgress.setLevel(PlayerProgress.getLevel() + 1);
               MainCanvas.setNextState(17);
            } else {
               if (PlayerProgress.getWorld() < 2) {
                  if (PlayerProgress.isWorldUnlocked(PlayerProgress.getWorld() + 1)) {
                     PlayerProgress.setWorld(PlayerProgress.getWorld() + 1);
                     PlayerProgress.setLevel(0);
                     MainCanvas.setNextState(17);
                     break;
                  }

                  // If the next world is still locked, the world index is advanced anyway and
                  // control goes to state 12. The last world (index 2) goes to state 12 unchanged.
                  PlayerProgress.setWorld(PlayerProgress.getWorld() + 1);
               }

               MainCanvas.setNextState(12);
            }
         }

         // The break above leaves only the switch, so sound 0 plays after every choice.
         AudioManager.stopSound();
         AudioManager.playSound((byte)0);
      }

   }

   /**
    * Only earned stars (index below starCount) follow the bounce offset; the others stay at 0.
    */
   private int getOffset(int index) {
      return (int)(index < this.starCount ? this.offset : 0.0F);
   }
}
