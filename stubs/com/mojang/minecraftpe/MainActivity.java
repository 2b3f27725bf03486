/*
 * Stand-in for the game itself, a whole engine that is not rebuilt here: a plain screen that
 * Starter2's Start Game button brings to the front.
 */
package com.mojang.minecraftpe;

import android.app.Activity;

public class MainActivity extends Activity {
}
