/*
 * Declares a buffer contract: append and release yield a Pending, drain and flush yield a Batch,
 * and getConfig exposes the Config. DefaultArgs.drain fills in -1 defaults chosen by a bit mask,
 * then calls the interface method.
 */
package app.quavato;

import streams.Batch;
import streams.Config;
import streams.Pending;

import java.util.List;

public interface BufferController {
    Config getConfig();

    Pending append(List list);

    Batch drain(int limit, int maxEvents);

    Batch flush(List list);

    Pending release();

    interface Callback {
    }

    abstract class DefaultArgs {
        // Bit 0 of the mask selects the default -1 for limit, bit 1 for maxEvents.
        public static Batch drain(BufferController bufferController, int limit, int maxEvents, int i, Object obj) {
            if (obj != null) {
                // A non-null last argument marks a super call, which this helper does not support,
                // so it throws instead of calling the interface method.
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: drain");
            }
            if ((i & 1) != 0) {
                limit = -1;
            }
            if ((i & 2) != 0) {
                maxEvents = -1;
            }
            // For example, mask 2 with limit 10 and maxEvents 5 calls drain(10, -1), while mask 0
            // passes both values through unchanged.
            return bufferController.drain(limit, maxEvents);
        }
    }
}
