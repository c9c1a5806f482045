package ae.welvonia.alnasr.ibeacon;

/**
 * Where one beacon icon is drawn on the radar, for touchlis to hit-test: a is the index in the
 * view's beacon list, b and c the icon's left and top, d and e its width and height.
 */
public class detailval {
    public final int a;
    public final int b;
    public final int c;
    public final int d;
    public final int e;

    public detailval(DeviceRadarView view, int index, int x, int y, int width, int height) {
        a = index;
        b = x;
        c = y;
        d = width;
        e = height;
    }
}
