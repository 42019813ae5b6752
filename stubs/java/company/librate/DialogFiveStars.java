// Stand-in for the librate rating dialog, company.librate.DialogFiveStars: five stars and a
// "Later" button. Tapping a star counts as rating the app, which is kept in SharedPreferences so
// isRate() stays true afterwards. The second constructor argument is not used by this stand-in.
package company.librate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class DialogFiveStars {

    private static final String KEY_RATED = "rated";

    private final Context context;
    private final SharedPreferences prefs;

    public DialogFiveStars(Context context, String key) {
        this.context = context;
        prefs = context.getSharedPreferences("librate_stand_in", Context.MODE_PRIVATE);
    }

    public boolean isRate() {
        return prefs.getBoolean(KEY_RATED, false);
    }

    public void show() {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setNegativeButton("Later", null)
                .create();
        LinearLayout stars = new LinearLayout(context);
        stars.setGravity(Gravity.CENTER);
        for (int i = 0; i < 5; i++) {
            Button star = new Button(context);
            star.setText("\u2605");
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prefs.edit().putBoolean(KEY_RATED, true).apply();
                    dialog.dismiss();
                }
            });
            stars.addView(star, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        dialog.setView(stars);
        dialog.show();
    }
}
