/*
 * Reads an entire InputStream into one byte array: readChunks fills a queue with chunks of growing
 * size, and drainQueue joins them into an array holding exactly the bytes read. The stream is not
 * closed here.
 */
package io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

import com.google.common.base.Preconditions;
import com.google.common.math.IntMath;

public abstract class StreamUtils {
    // Output stream that discards everything written to it.
    private static final OutputStream NULL_SINK = new OutputStream() {
        @Override
        public void write(int b) {
        }

        @Override
        public void write(byte[] b) {
            Preconditions.checkNotNull(b);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            Preconditions.checkNotNull(b);
            // Nothing is stored, yet a negative off or len, or off plus len past b.length, throws
            // IndexOutOfBoundsException.
            Preconditions.checkPositionIndexes(off, len + off, b.length);
        }

        @Override
        public String toString() {
            return "ByteStreams.nullOutputStream()";
        }
    };

    // Joins the queued chunks into a single array of the given length.
    private static byte[] drainQueue(Queue queue, int length) {
        if (queue.isEmpty()) {
            return new byte[0];
        } else {
            byte[] firstArray = (byte[])queue.remove();
            if (firstArray.length == length) {
                return firstArray;
            } else {
                int remaining = length - firstArray.length;
                // copyOf pads the first chunk to the full length, and later chunks fill the rest,
                // the last one only partly. With chunks of 128 and 512 bytes and a length of 300,
                // it takes 128 bytes, then 172 bytes of the second chunk at offset 128.
                byte[] array = Arrays.copyOf(firstArray, length);

                int copyLength;
                for(; remaining > 0; remaining -= copyLength) {
                    byte[] nextArray = (byte[])queue.remove();
                    copyLength = Math.min(remaining, nextArray.length);
                    System.arraycopy(nextArray, 0, array, length - remaining, copyLength);
                }

                return array;
            }
        }
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        Preconditions.checkNotNull(in);
        return readChunks(in, new ArrayDeque(20), 0);
    }

    // Reads the stream in growing chunks until it ends or the maximum array size is reached.
    private static byte[] readChunks(InputStream in, Queue chunks, int totalLength) throws IOException {
        int chunkSize = 8192;
        while(true) {
            // With nothing read yet, highestOneBit(0) is 0, so the first chunk is 128 bytes.
            int nextSize = Math.max(128, Integer.highestOneBit(totalLength) * 2);
            chunkSize = Math.min(chunkSize, nextSize);

            while(totalLength < 2147483639) {
                int bytesToRead = Math.min(chunkSize, 2147483639 - totalLength);
                byte[] chunk = new byte[bytesToRead];
                chunks.add(chunk);

                int bytesRead;
                int thisRead;
                for(bytesRead = 0; bytesRead < bytesToRead; totalLength += thisRead) {
                    thisRead = in.read(chunk, bytesRead, bytesToRead - bytesRead);
                    if (thisRead == -1) {
                        // An empty stream returns here with one 128-byte chunk queued, which
                        // drainQueue trims to a zero-length array.
                        return drainQueue(chunks, totalLength);
                    }

                    bytesRead += thisRead;
                }

                // Sizes grow fourfold below 4096, then double, saturating at Integer.MAX_VALUE
                // instead of overflowing: 128, 512, 2048, 8192, 16384.
                chunkSize = IntMath.saturatedMultiply(chunkSize, chunkSize < 4096 ? 4 : 2);
            }

            // Reached only after 2147483639 bytes, which is Integer.MAX_VALUE minus 8; one extra
            // byte is probed, and any further data throws OutOfMemoryError.
            if (in.read() != -1) {
                throw new OutOfMemoryError("input is too large to fit in a byte array");
            }

            return drainQueue(chunks, 2147483639);
        }
    }
}
