/**
 * Values shared by PerfectMatchGame and SceneRenderer.
 */
public interface GameConstants {
   /**
    * Sound resource ids played by playEffect(0) to playEffect(6).
    */
   int[] SOUND_RESOURCES = new int[]{5124, 5125, 5126, 5127, 5128, 5129, 5130};
   /**
    * How many of each of the six collectible types a collection level needs.
    */
   int[][] LEVEL_REQUIREMENTS = new int[][]{{2, 0, 0, 0, 0, 0}, {1, 1, 1, 0, 0, 0}, {2, 2, 2, 0, 0, 0}, {1, 1, 1, 1, 1, 0}, {1, 1, 1, 1, 1, 1}};
   /**
    * The three answer slots of the guess screen.
    */
   int[] SLOT_X = new int[]{60, 60, 60};
   int[] SLOT_Y = new int[]{30, 114, 198};
}
