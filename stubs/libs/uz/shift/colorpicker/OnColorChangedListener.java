/* Stand-in for LineColorPicker's listener (uz.shift.colorpicker): see LineColorPicker. */
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
