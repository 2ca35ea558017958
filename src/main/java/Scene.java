/*
 * Switches between a loading screen (mode 0) and the running game (mode 1), passing paint and
 * input on to a GameScene. While paused, both do nothing. In mode 0 the first input call builds
 * the GameScene and the next one switches to mode 1, so the loading label shows until then.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

final class Scene {

   public int mode = 0;
   public boolean paused = false;
   public static Random random = new Random();
   public static FishingCanvas owner = null;
   
   BitmapFont loadingLabel;
   GameScene panel;

   Scene(FishingCanvas _canvas) {
      owner = _canvas;
      this.paused = false;
      this.mode = 0;
      this.panel = null;
      this.loadingLabel = new BitmapFont(Texts.strings[134], 0);
   }

   final void dispose() {
      // Images are released only if a GameScene was built.
      if (this.panel != null) {
         GameScene.releaseImages();
      }
      this.panel = null;
      this.loadingLabel = null;
   }

   public final void resume() {
      if (this.paused) {
         this.paused = false;
      }
   }

   public final void pause() {
      this.paused = true;
   }

   public final void paint(Graphics g) {
      if (this.paused) {
         return;
      }
      switch (this.mode) {
         case 0:
            paintLoading(g);
            break;
         case 1:
            paintGame(g);
            break;
      }
   }

   public final void handleInput(int time, int keys, int specialKeys, int power) {
      if (this.paused) {
         return;
      }
      // The pause key bit or a right soft tap opens the pause menu before any mode handling.
      if (((specialKeys & 32) != 0) || (FishingCanvas.isRightSoftTapped())) {
         owner.openPauseMenu();
      } else {
         switch (this.mode) {
            case 0:
               loadGame();
               break;
            case 1:
               routeInput(time, keys, specialKeys, power);
         }
      }
   }

   private void paintLoading(Graphics g) {
      FishingCanvas.drawBackground(g);
      this.loadingLabel.drawText(g, FishingCanvas.centerX, FishingCanvas.centerY, 3);
   }

   private void loadGame() {
      if (this.panel == null) {
         this.panel = new GameScene(this);
      } else {
         this.mode = 1;
      }
   }

   private void paintGame(Graphics g) {
      if (this.panel != null) {
         this.panel.render(g);
      }
   }

   private void routeInput(int time, int keys, int specialKeys, int power) {
      if (this.panel != null) {
         this.panel.update(time, keys, specialKeys, power);
      }
   }
}
