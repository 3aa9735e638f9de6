// Stand-in for Minecraft, which no registry here serves (see the README). Intermediary name of a custom payload (1.20.5 to 1.21.11).
package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    /** A codec that writes with the payload's own writer and reads with its buffer constructor. */
    static <B, T extends class_8710> class_9139<B, T> method_56484(BiConsumer<T, B> writer, Function<B, T> reader) {
        return new class_9139<>() {
            @Override public void encode(B buf, T value) { writer.accept(value, buf); }
            @Override public T decode(B buf) { return reader.apply(buf); }
        };
    }

    /** A payload type, by its channel. */
    final class class_9154<T extends class_8710> {
        public final class_2960 id;

        public class_9154(class_2960 id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return id.toString();
        }
    }
}
