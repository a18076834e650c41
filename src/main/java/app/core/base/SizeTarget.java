/*
 * Abstract base with mutable width and height; subclasses implement processPacket against a
 * PacketWriter.
 */
package app.core.base;

import packet.PacketWriter;

public abstract class SizeTarget {
  public int width;
  public int height;

  public abstract void processPacket(PacketWriter writer);
}
