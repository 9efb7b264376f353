package app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationSet;

import com.garmetro.ybalert.AlertView;

/**
 * Holds what a dialog needs: the context, the settings, and the AlertView created for this
 * builder.
 */
public class AlertBuilder {
    public Context context;
    public AlertConfig config;
    public AlertView alertView;

    public AlertBuilder(Context context, AlertConfig config) {
        this.context = context;
        this.config = config;
        this.alertView = new AlertView();
    }

    /**
     * Dialog settings. Every field has a usable default, so a caller only sets what differs.
     */
    public static class AlertConfig {
        // Has Default Value
        public String imageUrl = "";
        public String themeMode = "";
        /**
         * The dim colour is a colour string and the dim alpha runs from 0 to 1.
         */
        public String dimColor = "#111111";
        public float dimAlpha = 0.8f;

        public ButtonStyle titleStyle = new ButtonStyle();
        public ButtonStyle messageStyle = new ButtonStyle();
        public ButtonStyle positiveStyle = new ButtonStyle();
        public ButtonStyle negativeStyle = new ButtonStyle();
        /**
         * The corner radius applies to the dialog frame, the colour to the divider above the
         * buttons.
         */
        public float cornerRadius = 3;
        public String dividerColor = "#eeeeee";


        // Custom View
        public View customView = null;

        public AlertListener listener = null;

        // Animation
        public AnimationSet showAnimation = null;
        public AnimationSet hideAnimation = null;

        // Others
        public boolean cancelable = true;

        /**
         * The title keeps the ButtonStyle default of 16. Message and both buttons drop to 15.
         */
        public AlertConfig() {
            // All styles except the title use a smaller text size
            messageStyle.textSize = 15;
            positiveStyle.textSize = 15;
            negativeStyle.textSize = 15;
        }
    }

    /**
     * Called when the left (positive) or the right (negative) button is clicked.
     */
    public interface AlertListener {
        void onPositiveClick(AlertView view);
        void onNegativeClick(AlertView view);
    }

    /**
     * Text settings shared by the title, the message and the buttons. The gravity value is from
     * android.view.Gravity.
     */
    public static class ButtonStyle {
        public int textSize = 16;
        public String textColor = "#4a4a4a";
        public int gravity = Gravity.CENTER;
        public String text = "";
    }
}
