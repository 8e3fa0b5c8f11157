// Stand-in for the "colorpicker" library by QuadFlask (com.flask.colorpicker), which this
// machine's Maven registry does not serve. A dialog button told the picker's selected colour.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
