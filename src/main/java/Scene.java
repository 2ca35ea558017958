import java.util.Random;

import javax.microedition.lcdui.Graphics;

final class Scene {

   public int mode = 0;
   public boolean paused = false;
   public static Random random = new Random();
   public static FishingCanvas owner = null;
   
   BitmapFont title;
   GameScene panel;

   Scene(FishingCanvas _canvas) {
      owner = _canvas;
      this.paused = false;
      this.mode = 0;
      this.panel = null;
      this.title = new BitmapFont(Texts.strings[134], 0);
   }

   final void dispose() {
      if (this.panel != null) {
         GameScene.releaseImages();
      }
      this.panel = null;
      this.title = null;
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
            paintMain(g);
            break;
         case 1:
            paintOverlay(g);
            break;
      }
   }

   public final void handleInput(int time, int keys, int specialKeys, int power) {
      if (this.paused) {
         return;
      }
      if (((specialKeys & 32) != 0) || (FishingCanvas.isRightSoftTapped())) {
         owner.openPauseMenu();
      } else {
         switch (this.mode) {
            case 0:
               enterMain();
               break;
            case 1:
               routeInput(time, keys, specialKeys, power);
         }
      }
   }

   private void paintMain(Graphics g) {
      FishingCanvas.drawBackground(g);
      this.title.drawText(g, FishingCanvas.centerX, FishingCanvas.centerY, 3);
   }

   private void enterMain() {
      if (this.panel == null) {
         this.panel = new GameScene(this);
      } else {
         this.mode = 1;
      }
   }

   private void paintOverlay(Graphics g) {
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
