package com.belvotia.equalizerplus.stubs;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/**
 * Stand-in for the device's equalizer under Robolectric, whose own Equalizer shadow knows only the
 * number of bands. This one answers like a common 5-band device: levels -1500..1500 mB, centres
 * 60, 230, 910, 3600 and 14000 Hz, each band at 0 mB until it is set. Applied to every run through
 * robolectric.properties.
 */
@Implements(Equalizer.class)
public class ShadowDeviceEqualizer extends ShadowEqualizer {
    private static final int[] CENTER_MILLIHERTZ = {60000, 230000, 910000, 3600000, 14000000};

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
        ByteBuffer p = param.duplicate().order(ByteOrder.nativeOrder());
        switch (p.getInt(0)) {
            case 1: // PARAM_LEVEL_RANGE
                return Optional.of(shorts((short) -1500, (short) 1500));
            case 2: // PARAM_BAND_LEVEL
                return Optional.of(shorts((short) 0));
            case 5: { // PARAM_GET_BAND: the band whose centre is nearest the frequency
                int frequency = p.getInt(4);
                short best = 0;
                for (short band = 1; band < CENTER_MILLIHERTZ.length; band++) {
                    if (Math.abs(CENTER_MILLIHERTZ[band] - frequency)
                            < Math.abs(CENTER_MILLIHERTZ[best] - frequency)) {
                        best = band;
                    }
                }
                return Optional.of(shorts(best));
            }
            default:
                return super.getDefaultParameter(param);
        }
    }

    private static ByteBuffer shorts(short... values) {
        ByteBuffer buffer = ByteBuffer.allocate(2 * values.length).order(ByteOrder.nativeOrder());
        for (short value : values) {
            buffer.putShort(value);
        }
        buffer.flip();
        return buffer;
    }
}
