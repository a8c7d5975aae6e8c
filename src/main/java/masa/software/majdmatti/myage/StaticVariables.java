/*
 * Hands out a half-second fade from fully transparent to opaque that views play as they first
 * show.
 */
package masa.software.majdmatti.myage;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class StaticVariables {
    /**
     * A new fade-in on each call, since each view takes its own animation.
     */
    static Animation getAnimation() {
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(500);
        return animation;
    }
}
