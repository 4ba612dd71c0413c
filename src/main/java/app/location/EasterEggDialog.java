/*
 * Shows the hidden message as a dialog whose whole content is one TextView built in code. The
 * TextView holds the message string resource with 48 pixels of padding on each side, and the theme
 * comes from the caller.
 */
package app.location;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.galrifen.hud.R;

/**
 * The settings title's hidden message.
 */
public class EasterEggDialog extends Dialog {
    public EasterEggDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(getContext());
        message.setText(R.string.easter_egg_message);
        message.setPadding(48, 48, 48, 48);
        setContentView(message);
    }
}
