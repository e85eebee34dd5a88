import java.util.Random;

import javax.microedition.lcdui.Image;

final class Sprite {

  int         x[];
  int         y[];
  int         state[]; // 0 while a pickup is away, 1 while it lies on the ground
  int         kind[]; // the weapon that a pickup arms, 1 to 4
  Random      random;
  Image       weapon1Image;
  Image       weapon2Image;
  Image       weapon3Image;
  Image       weapon4Image;
  boolean     touched;
  BattleCanvas     owner;

  public Sprite(BattleCanvas owner) {
      x = new int[2];
      y = new int[2];
      state = new int[2];
      kind = new int[2];
      random = new Random();
      this.owner = owner;
  }

  /**
   * The first box is always 16 by 20 centred on x1, y1, whatever src's size. Touching edges count
   * as a hit.
   */
  public static boolean collides(Image src, Image src2, int x1, int y1, int x2, int y2) {
      int width2 = src2.getWidth();
      int height2 = src2.getHeight();

      x1 -= 8;
      y1 -= 10;

      if(x1 + 16 >= x2 && x1 <= x2 + width2 && y2 + height2 >= y1 && y1 + 20 >= y2) {
              return true;
      }
      return false;
  }
}
