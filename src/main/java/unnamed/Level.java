/*
 * Loads one puzzle level from a resource stream, then draws it, advances its clock and judges its
 * outcome. The constructor reads the header and the board, builds a Board controller on the centre
 * cell, resets the shared static subsystems and places the intro banner off screen. paint draws
 * the board layers in board coordinates, then the HUD and banner in screen coordinates. isComplete
 * and getStarRating read the same shared state: the static timer, Timing.score, progressValue,
 * usedCount and the units' sides, each read according to type (1, 2 or 3).
 */
package unnamed;

import com.kitmaker.sa.jewelconquest2.JewelConquest2;

import java.io.DataInputStream;

public final class Level {
   private int bgColor = 0;
   public int type;
   /**
    * Star thresholds. Whether a value must be below or above them depends on type (see
    * getStarRating).
    */
   private long threshold2;
   private long threshold3;
   /**
    * Static, so it is shared rather than per level; it is set to duration on load, and a negative
    * value makes isComplete true and getStarRating 0.
    */
   public static float timer;
   public float duration;
   /**
    * Used as the target when type is not 2; type 2 reads its target into goalValue instead.
    */
   public long goal;
   public float progressValue;
   public float goalValue;
   public int enemyCount;
   /**
    * Reset to 0 on load; for type 3 a lower count earns more stars.
    */
   int usedCount;
   public PieceSet board;
   public Board controls;
   public boolean finished;
   public boolean started;
   public final int offsetX;
   public final int offsetY;
   public boolean ready;
   public boolean gameOver;

   public Level(String path) {
      int i;
      try {
         // Resource layout: type byte, two int thresholds, int duration, long goal, then the board
         // data read by PieceSet from the same stream before it is closed.
         DataInputStream stream = new DataInputStream(JewelConquest2.ms_vInstance.getClass().getResourceAsStream(path));
         this.type = stream.readByte();
         this.threshold2 = stream.readInt();
         this.threshold3 = stream.readInt();
         this.duration = stream.readInt();
         if (this.type == 2) {
            this.goalValue = stream.readLong();
         } else {
            this.goal = stream.readLong();
         }

         this.board = new PieceSet(stream);
         stream.close();
         // The controller starts on the middle cell, e.g. a 9x7 board starts at column 4, row 3
         // (integer division).
         this.controls = new Board(this, this.board, this.board.columns / 2, this.board.rows / 2);
         // These statics carry over from the previously played level, so they must be reset here
         // before the first update or paint.
         TimeScale.reset();
         Timing.score = 0L;
         Animator.reset();
         Gauge.setup(this.type);
         // The banner is twice as wide as the wider of its two lines: the title and the 1-based
         // "world - level" label.
         SlideTransition.width = Math.max(
                 ConfigLoader.stringWidth(0, StringTable.strings[64]) << 1,
                 ConfigLoader.stringWidth(0, (PlayerProgress.getWorld() + 1) + " - " + (PlayerProgress.getLevel() + 1)) << 1
         );
         SlideTransition.height = ConfigLoader.lineHeight(0) * 5;
         // the intro banner enters from the right, or from the left for Arabic
         if (!StringTable.languageFiles[StringTable.languageIndex].startsWith("/ar")) {
            // The box spans offset plus or minus width/2, so starting at 320 + 2*width puts its
            // left edge 1.5 widths past the 320-pixel screen edge.
            SlideTransition.offset = 320 + (SlideTransition.width << 1);
         } else {
            SlideTransition.offset = -(SlideTransition.width << 1);
         }

         SlideTransition.phase = 0;
         SlideTransition.elapsed = 0.0F;
         timer = this.duration;
         this.progressValue = 0.0F;
         this.usedCount = 0;
         this.started = true;
         this.finished = false;
         SlotMenuScreen.usedSlot = 0;
      } catch (Exception ignored) {
      }

      // Counts the side 1 units on the board as loaded; isComplete for type 3 checks the live
      // units instead.
      this.enemyCount = 0;

      for(i = 0; i < this.board.units.length; ++i) {
         if (this.board.units[i].stats.side == 1) {
            ++this.enemyCount;
         }
      }

      // Types other than 1 to 3 keep the initial background colour 0.
      switch(this.type) {
      case 1:
         this.bgColor = -5186372;
         break;
      case 2:
         this.bgColor = -5584187;
         break;
      case 3:
         this.bgColor = -10952988;
         break;
      default:
         break;
      }

      // Centres the board on the 320x240 screen, e.g. 10 columns of 24 pixels give offsetX = 160 -
      // 120 = 40.
      this.offsetX = 160 - this.board.columns * this.board.cellSize / 2;
      this.offsetY = 120 - this.board.rows * this.board.cellSize / 2;
   }

   /**
    * Draw order sets the stacking: tiles, then gems, effects, selection and cursor, overlays,
    * units, the marker, and the controls. After that the translation is undone for the HUD and
    * banner.
    */
   public final void paint(GameBuffer g) {
      g.setColor(this.bgColor);
      g.fillRect(0, 0, 320, 240);
      g.translate(this.offsetX, this.offsetY);
      PieceSet p = this.board;

      int i;
      int j;
      for(i = 0; i < p.columns; ++i) {
         for(j = 0; j < p.rows; ++j) {
            // Kind 0 and 1 tiles are drawn from the current world's frame 1, centred in their
            // cell.
            if (p.tiles[i][j].kind != 2) {
               Tile t = p.tiles[i][j];
               switch(t.kind) {
               case 0:
               case 1:
                  LoadProgress.drawFrame(LoadProgress.tileFrames[PlayerProgress.getWorld()][1], t.column * t.board.cellSize + t.board.cellSize / 2, t.row * t.board.cellSize + t.board.cellSize / 2, 0);
                  break;
               case 2:
                  LoadProgress.drawFrame(LoadProgress.tileFrames[PlayerProgress.getWorld()][0], t.column * t.board.cellSize, t.row * t.board.cellSize, 0);
               }
            }
         }
      }

      // Gems are drawn only inside the border ring of cells. This first pass draws resting
      // base-layer gems, so the later passes for gems in other states and on upper layers appear
      // on top of them.
      for(i = 1; i < p.columns - 1; ++i) {
         for(j = 1; j < p.rows - 1; ++j) {
            if (p.tiles[i][j].gem.state == 0 && p.tiles[i][j].gem.layer == 0) {
               p.tiles[i][j].gem.paint(g);
            }
         }
      }

      for(i = 1; i < p.columns - 1; ++i) {
         for(j = 1; j < p.rows - 1; ++j) {
            if (p.tiles[i][j].gem.state != 0 && p.tiles[i][j].gem.layer == 0) {
               p.tiles[i][j].gem.paint(g);
            }
         }
      }

      for(i = 1; i < p.columns - 1; ++i) {
         for(j = 1; j < p.rows - 1; ++j) {
            if (p.tiles[i][j].gem.layer != 0) {
               p.tiles[i][j].gem.paint(g);
            }
         }
      }

      for(i = 1; i < p.columns - 1; ++i) {
         for(j = 1; j < p.rows - 1; ++j) {
            Tile tile = p.tiles[i][j];
            if (tile.effect != null) {
               tile.effect.paint(g);
            }
         }
      }

      p.selection.paint(g);
      if (p.cursorVisible) {
         LoadProgress.drawFrame(LoadProgress.cursorFrames[0], p.cursorColumn * p.cellSize + p.cellSize / 2, p.cursorRow * p.cellSize + p.cellSize / 2, 0);
      }

      Overlays.first.paint(g);
      Overlays.second.paint(g);

      for(i = 0; i < p.units.length; ++i) {
         p.units[i].paint(g);
      }

      Marker marker = p.marker;
      marker.animation.paint(g);
      if (marker.visible) {
         g.drawImage(LoadProgress.images[28], (int)marker.x, (int)marker.y, 40);
      }

      // The controls appear only once the intro has finished, while the banner below is drawn only
      // until then.
      if (this.started && this.finished) {
         this.controls.paint(g);
      }

      // Undoing the translation before the HUD keeps it and the banner in screen coordinates.
      g.translate(-this.offsetX, -this.offsetY);
      this.paintHud(g);
      if (!this.finished) {
         g.setColor(16777215);
         // A white rounded rectangle 2 pixels larger on each side, drawn first, forms the border
         // of the banner fill.
         g.fillRoundRect((int)(SlideTransition.offset - SlideTransition.width / 2 - 2.0F), 120 - SlideTransition.height / 2 - 2, SlideTransition.width + 4, SlideTransition.height + 4, 15, 15);
         g.setColor(21249);
         g.fillRoundRect((int)(SlideTransition.offset - SlideTransition.width / 2), 120 - SlideTransition.height / 2, SlideTransition.width, SlideTransition.height, 15, 15);
         ConfigLoader.drawText(g, 0, StringTable.strings[64], (int)SlideTransition.offset, 120 - SlideTransition.height / 2 + ConfigLoader.lineHeight(0), 17, -1);
         ConfigLoader.drawText(g, 0, PlayerProgress.getWorld() + 1 + " - " + (PlayerProgress.getLevel() + 1), (int)SlideTransition.offset, 120 - SlideTransition.height / 2 + ConfigLoader.lineHeight(0) * 3, 17, -1);
      }

   }

   public final void paintHud(GameBuffer g) {
      // The gauge and animator are centred on the left and right HUD panels, which are image 15 at
      // x 0 and again at 320 minus its width.
      Gauge.render(g, LoadProgress.images[15].width / 2);
      Animator.paint(g, 320 - LoadProgress.images[15].width / 2);
      g.drawImage(LoadProgress.images[15], 0, 0, 0);
      g.drawRegion(LoadProgress.images[15], 0, 0, LoadProgress.images[15].width, LoadProgress.images[15].height, 2, 320 - LoadProgress.images[15].width, 0, 0);
      if (this.type == 1) {
         // Subtraction binds tighter than the shift, so x = (panel width - frame width) / 2, e.g.
         // (60 - 20) >> 1 = 10.
         LoadProgress.drawFrame(82, (LoadProgress.images[15].width - LoadProgress.frameSizes[82][3] >> 1), LoadProgress.images[15].height / 5 - LoadProgress.frameSizes[82][4], 0);
      } else if (this.type == 3) {
         LoadProgress.drawFrame(84, (LoadProgress.images[15].width - LoadProgress.frameSizes[84][3] >> 1), LoadProgress.images[15].height / 5 - LoadProgress.frameSizes[84][4], 0);
      } else if (this.type == 2) {
         LoadProgress.drawFrame(83, (LoadProgress.images[15].width - LoadProgress.frameSizes[83][3] >> 1), LoadProgress.images[15].height / 5 - LoadProgress.frameSizes[83][4], 0);
      }

      short iconSize = LoadProgress.frameSizes[22][3];
      // The controller mode icon (25 to 27) is drawn over the frame 22 slot at the top right;
      // other modes leave the slot empty.
      LoadProgress.drawFrame(22, 315 - iconSize / 2, 3 + iconSize / 2, 0);
      int iconId = -1;
      switch(this.controls.mode) {
      case 1:
         iconId = 25;
         break;
      case 2:
         iconId = 26;
         break;
      case 3:
         iconId = 27;
      }

      if (iconId != -1) {
         LoadProgress.drawFrame(iconId, 315 - iconSize / 2, 3 + iconSize / 2, 0);
      }

   }

   public final void update(float delta) {
      // The timer moves up by delta but never passes duration.
      timer = Math.min(timer + delta, this.duration);
   }

   /**
    * A negative timer ends the level at once. Otherwise type 1 needs the score to reach goal, type
    * 2 needs progressValue to reach goalValue, and type 3 needs no side 1 units left. Each of them
    * also waits for Gauge.isDone().
    */
   public final boolean isComplete() {
      if (timer < 0.0F) {
         return true;
      } else {
         switch(this.type) {
         case 1:
            if (Timing.score >= this.goal) {
               return Gauge.isDone();
            }

            return false;
         case 2:
            if (this.progressValue >= this.goalValue) {
               return Gauge.isDone();
            }

            return false;
         case 3:
            if (Gauge.isDone()) {
               // Checks the live units, so units removed during play no longer block completion.
               for(int i = 0; i < this.board.units.length; ++i) {
                  if (this.board.units[i].stats.side == 1) {
                     return false;
                  }
               }

               return true;
            }

            return false;
         default:
            return false;
         }
      }
   }

   /**
    * Type 1 and 3 reward low values and type 2 a high score. A negative timer or an unknown type
    * gives 0.
    */
   public final int getStarRating() {
      if (timer < 0.0F) {
         return 0;
      } else {
         switch(this.type) {
         case 1:
            // E.g. threshold3 10 and threshold2 20: progressValue 15 fails the first test and
            // passes the second, giving 2 stars.
            if (this.progressValue <= this.threshold3) {
               return 3;
            }

            if (this.progressValue <= this.threshold2) {
               return 2;
            }

            return 1;
         case 2:
            if (Timing.score >= this.threshold3) {
               return 3;
            }

            if (Timing.score >= this.threshold2) {
               return 2;
            }

            return 1;
         case 3:
            if (this.usedCount <= this.threshold3) {
               return 3;
            }

            if (this.usedCount <= this.threshold2) {
               return 2;
            }

            return 1;
         default:
            return 0;
         }
      }
   }
}
