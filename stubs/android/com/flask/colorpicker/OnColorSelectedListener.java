// Stand-in for the "colorpicker" library by QuadFlask (com.flask.colorpicker), which this
// machine's Maven registry does not serve. Told the colour the user picked (on finger up).
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
