/*
 * Prints sample VarInt encodings and NetworkBoolean conversions so they can be checked by eye in
 * the log output.
 */
package me.cynevex;

import me.cynevex.extended.NetworkBoolean;
import me.cynevex.extended.VarInt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Test {

    public static final Logger LOGGER = LoggerFactory.getLogger(Test.class.getName());
    static void main() {
        LOGGER.warn("----- VarInt encode -----");
        // Each line logs the encoded array and its length, covering the minimum and maximum of
        // int, short and byte, plus -1, 0 and 1, so the size of the encoding can be compared
        // across the whole signed range.
        LOGGER.info("{}, {}", VarInt.encode(Integer.MIN_VALUE), VarInt.encode(Integer.MIN_VALUE).length);
        LOGGER.info("{}, {}", VarInt.encode(Short.MIN_VALUE), VarInt.encode(Short.MIN_VALUE).length);
        LOGGER.info("{}, {}", VarInt.encode(Byte.MIN_VALUE), VarInt.encode(Byte.MIN_VALUE).length);
        LOGGER.info("{}, {}", VarInt.encode(-1), VarInt.encode(-1).length);
        LOGGER.info("{}, {}", VarInt.encode(0), VarInt.encode(0).length);
        LOGGER.info("{}, {}", VarInt.encode(1), VarInt.encode(1).length);
        LOGGER.info("{}, {}", VarInt.encode(Byte.MAX_VALUE), VarInt.encode(Byte.MAX_VALUE).length);
        LOGGER.info("{}, {}", VarInt.encode(Short.MAX_VALUE), VarInt.encode(Short.MAX_VALUE).length);
        LOGGER.info("{}, {}", VarInt.encode(Integer.MAX_VALUE), VarInt.encode(Integer.MAX_VALUE).length);
        LOGGER.warn("----- NetworkBoolean fromByte -----");
        LOGGER.info("{}", NetworkBoolean.fromByte( (byte) 0));
        LOGGER.info("{}", NetworkBoolean.fromByte( (byte) 1));
        // Values 2 and -1 lie outside 0 and 1, showing how fromByte treats bytes other than the
        // two usual boolean values.
        LOGGER.info("{}", NetworkBoolean.fromByte( (byte) 2));
        LOGGER.info("{}", NetworkBoolean.fromByte( (byte) -1));
    }
}
