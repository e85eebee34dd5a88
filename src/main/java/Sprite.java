import java.util.Random;

import javax.microedition.lcdui.Image;

final class Sprite {

  int         pos[];
  int         vel[];
  int         target[];
  int         lastPos[];
  Random      random;
  Image       idleImage;
  Image       walkImage;
  Image       attackImage;
  Image       deadImage;
  boolean     active;
  BattleCanvas     owner;

  public Sprite(BattleCanvas owner) {
      pos = new int[2];
      vel = new int[2];
      target = new int[2];
      lastPos = new int[2];
      random = new Random();
      this.owner = owner;
  }

  public static boolean collides(Image src, Image src2, int x1, int y1, int x2, int y2) {
      int srcOff_x = 0;
      src.getWidth();
      src.getHeight();

      int srcOff2_x = 0;
      int width2 = src2.getWidth();
      int height2 = src2.getHeight();

      x1 -= 8;
      y1 -= 10;

      if(x1 + 16 >= x2 + srcOff2_x && x1 + srcOff_x <= x2 + srcOff2_x + width2 && (y2 + srcOff2_x) + height2 >= y1 + srcOff_x && y1 + srcOff_x + 20 >= y2 + srcOff2_x) {
              return true;
      }
      return false;
  }
}
