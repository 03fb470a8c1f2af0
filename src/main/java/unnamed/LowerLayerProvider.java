/*
 * Supplies the underlying Connection another layer runs over.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface LowerLayerProvider {

	public Connection getLowerLayer() throws IOException;

}
