/*
 * Copies float and short arrays into direct, native-order buffers rewound to position zero, and
 * converts degrees to radians.
 */
package com.brilavel.minecraft.brawl_stars.render;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

class Utils {
    static FloatBuffer toFloatBuffer(float[] values) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(values.length * Float.BYTES);
        // Native byte order lays the values out as native code reading the direct memory expects.
        byteBuffer.order(ByteOrder.nativeOrder());

        FloatBuffer buffer = byteBuffer.asFloatBuffer();
        // put leaves the position at the end, so the buffer is rewound next; otherwise a reader
        // would find no remaining elements.
        buffer.put(values);
        ((Buffer) buffer).position(0);

        return buffer;
    }

    static ShortBuffer toShortBuffer(short[] values) {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(values.length * Short.BYTES);
        byteBuffer.order(ByteOrder.nativeOrder());

        ShortBuffer buffer = byteBuffer.asShortBuffer();
        buffer.put(values);
        ((Buffer) buffer).position(0);

        return buffer;
    }

    /**
     * For example, 90 degrees gives 90 × π / 180 ≈ 1.5708 radians.
     */
    static float d2r(float d) {
        return (d * (float) Math.PI / 180.0f);
    }
}
