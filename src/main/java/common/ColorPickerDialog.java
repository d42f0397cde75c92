package common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solvolor.villagephotoframes.Utility.ColorPicker;

/**
 * A dialog holding a ColorPicker; OK reports the picked colour.
 */
public class ColorPickerDialog {

    public interface ColorListener {
        void onColorSelected(int color);

        void onColorChanged(int value, Boolean done);
    }

    private final AlertDialog dialog;

    public ColorPickerDialog(Context context, int initialColor, final ColorListener listener) {
        final ColorPicker picker = new ColorPicker(context);
        picker.setColor(initialColor);
        dialog = new AlertDialog.Builder(context)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onColorSelected(picker.getColor());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
