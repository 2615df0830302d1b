package com.miralor.aov.std;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short messages shown to the user as toasts.
 */
public final class MessageHelper {

    /** Where a styled message stands unless its caller says otherwise. */
    public static final int DEFAULT_POSITION = Gravity.BOTTOM;

    private MessageHelper() {
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A toast whose text has the given background, corner radius, text colour and size, at the
     * given gravity.
     */
    public static void showStyledMessage(Context context, String message, int backgroundColour,
            int cornerRadius, int textColour, int textSize, int position) {
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(textColour);
        text.setTextSize(textSize);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColour);
        background.setCornerRadius(cornerRadius);
        text.setBackground(background);
        Toast toast = new Toast(context);
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(position, 0, 0);
        toast.show();
    }
}
