package packet;

/**
 * What SizeTarget.processPacket writes to; it holds no members yet.
 */
public class PacketWriter {
}
