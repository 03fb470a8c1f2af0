/*
 * Registers packet type code 0x80 and turns its bytes into a ConnectRequest, reading headers from
 * byte offset 4 onward.
 */
package unnamed;

public final class ConnectRequestHandler extends PacketType {
  public ConnectRequestHandler() {
    super(0x80);
  }

  public ServerRequest parse(final byte[] arr, final boolean finalPacket) {
        // Extract headers:
        final HeaderSetImpl hs = new HeaderSetImpl(arr, 4);
        return new ConnectRequest(hs, arr);
  }
}
