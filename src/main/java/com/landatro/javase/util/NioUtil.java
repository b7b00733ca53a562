/*
 * Closes NIO channels, selectors and selection keys while swallowing IOException, and copies bytes
 * from one channel to another through a buffer from getByteBuffer. The close methods ignore null
 * arguments.
 */
package com.landatro.javase.util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.WritableByteChannel;


public class NioUtil extends StreamUtil {
  public final static void close(Channel channel) {
    if (channel != null) {
      try {
        channel.close();
      }
      catch (IOException ioe) {
      }
    }
  }

  /**
   * Cancels the key that registers the channel with this selector, if there is one, and then
   * closes the channel.
   */
  public final static void close(SelectableChannel channel, Selector selector) {
    if (channel != null) {
      if (selector != null) {
        SelectionKey key = channel.keyFor(selector);
        if (key != null) {
          key.cancel();
        }
      }
      close(channel);
    }
  }

  public final static void close(Selector selector) {
    if (selector != null) {
      try {
        selector.close();
      }
      catch (IOException ioe) {
      }
    }
  }

  public final static void close(SelectionKey key) {
    if (key != null) {
      key.cancel();
      close(key.channel());
    }

  }

  /**
   * Reads until read returns 0 or -1, flipping the buffer so it can be drained fully into dest,
   * then clearing it before the next read. Returns -1 only when the first read already reports end
   * of stream; otherwise returns the byte count, e.g. 10 bytes followed by -1 gives 10.
   */
  public static final int copyTo(ReadableByteChannel source, WritableByteChannel dest) throws IOException {
    if (source == null)
      throw new IllegalArgumentException("Null readable byte channel");
    if (dest == null)
      throw new IllegalArgumentException("Null writable byte channel");

    ByteBuffer buff = getByteBuffer();
    int total = 0;
    int read = 0;
    while ((read = source.read(buff)) > 0) {
      total += read;
      buff.flip();
      while (buff.hasRemaining()) {
        dest.write(buff);
      }
      buff.clear();
    }
    return (read < 0 && total == 0) ? read : total;
  }


}
