import javax.microedition.lcdui.Graphics;

/**
 * This class provides a simple mechanism for managing and displaying a list of 
 * overlapping sprites and tiled layers. A layer manager 
 * maintains a logical view window used to define the visible part 
 * of the layer manager's layers. 
 * Layers are numbered in the Z-order, and are drawn from the highest index to the 
 * lowest index so that layers with lower indices are always in front of 
 * the layers with higher indices. Conversely, layers with lower indices are stored earlier in 
 * the list of layers so that indices coincide as well in the internal array 
 * ordering and the Z-order. The 0 indexed layer is always painted last and is in front of all other layers. 
 */
public class LayerManager {

	private int size;
	private Sprite[] layers;
	private int viewX;
	private int viewY;
	private int viewWidth;
	private int viewHeight;

    /**
     * Creates a new layer manager.
     */
	public LayerManager() {
		// Starts with room for 4 layers and grows by 4 when full.
		layers = new Sprite[4];
		// The default view window is effectively unbounded, so every layer is visible until a
		// window is set.
		setViewWindow(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

    /**
     * Adds a layer to the end of the list. The appended layer is drawn behind
     * any layers previously added. If the layer already exists in the 
     * list, its z-order is changed as if the layer was newly added.
     *
     * @param layer the layer
     * @throws NullPointerException if <code>layer</code> is <code>null</code>
     */
	public void append(Sprite layer) {
		// Removing first keeps each layer in the list once. size is read after the removal, so the
		// layer lands at the true end.
		removeOccurrences(layer);
		insertAt(layer, size);
	}

    /**
     * Inserts the specified layer at the specified index.
     *
     * @param layer the layer
     * @param index the index at which the layer is to be inserted
     * @throws NullPointerException if layer is null
     * @throws IndexOutOfBoundsException if index is out of range
     * (index &lt; 0 || index &gt; getSize())
     */
	public void insert(Sprite layer, int index) {
		if (index < 0 || index > size) {
			throw new IndexOutOfBoundsException();
		}
		removeOccurrences(layer);
		insertAt(layer, Math.min(index, size));
	}

    /**
     * Returns the layer at the specified index.
     *
     * @param index the index of the requested layer
     * @return the layer at the specified index
     * @throws IndexOutOfBoundsException if index is out of range
     * (index &lt; 0 || index &gt;= getSize())
     */
	public Sprite getLayer(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException();
		}
		return layers[index];
	}

    /**
     * Returns the number of layers in this <code>LayerManager</code>.
     *
     * @return the number of layers held by this layer manager
     */
	public int getSize() {
		return size;
	}

    /**
     * Removes the specified layer from this <code>LayerManager</code>.
     *
     * @param layer the layer to be removed
     * @throws NullPointerException if <code>layer</code> is <code>null</code>
     */
	public void remove(Sprite layer) {
		removeOccurrences(layer);
	}

    /**
     * Paints this <code>LayerManager<code> by painting its layers (if they are 
     * visible). Layers entirely in the view window or partially overlapping the boundary
     * of the view window are clipped to the boundary of 
     * the view window. Layers are painted in the descending order from the 
     * highest index to the lowest index, i.e. layers with lower indices are 
     * painted in front of layers with higher indices.
     *
     * @param g the graphics instance used for painting.
     * @param x horizontal offset to add to the x location of all the layers 
     * @param y vertical offset to add to the y location of all the layers
     * @throws NullPointerException if g is null
     */
	public void paint(Graphics g, int x, int y) {
		int oldClipX, oldClipY, oldClipWidth, oldClipHeight;
		oldClipX = g.getClipX();
		oldClipY = g.getClipY();
		oldClipWidth = g.getClipWidth();
		oldClipHeight = g.getClipHeight();

		// Maps the view origin to (x, y). For example, with the view at (100, 50) and x = y = 0, a
		// layer at (100, 50) is drawn at screen (0, 0).
		g.translate(x - viewX, y - viewY);
		// Applied after the translation, so the rectangle is in layer coordinates and intersects
		// the caller's clip.
		g.clipRect(viewX, viewY, viewWidth, viewHeight);

		// Goes from the highest index down, so index 0 is painted last and appears in front.
		for (int i = size; --i >= 0;) {
			Sprite layer = layers[i];
			if (layer.visible) {
				layer.paint(g);
			}
		}

		// Undoes the earlier translation exactly, before the clip is restored in screen
		// coordinates.
		g.translate(-x + viewX, -y + viewY);
		g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
	}

    /**
     * Sets layer manager's view window. The view window defines the 
     * rectangular region of the layer manager that is visible when it is 
     * drawn. If a layer is larger than the view window, the layer is clipped 
     * when it is drawn to fit within the view window.
     *
     * @param x the x-coordinate of the upper-left corner of the view window
     * @param y the y-coordinate of the upper-left corner of the view window
     * @param width the width of the view window
     * @param height the height of the view window
     * @throws IllegalArgumentException - if width or height less than zero
     */
	public void setViewWindow(int x, int y, int width, int height) {
		if (width < 0 || height < 0) {
			throw new IllegalArgumentException();
		}
		viewX = x;
		viewY = y;
		viewWidth = width;
		viewHeight = height;
	}

	private void insertAt(Sprite layer, int index) {
		if (size == layers.length) {
			Sprite[] newLayers = new Sprite[size + 4];
			// Copies every slot first, then shifts the slots from index up by one. Slot index is
			// overwritten just below.
			System.arraycopy(layers, 0, newLayers, 0, size);
			System.arraycopy(layers, index, newLayers, index + 1, size - index);
			layers = newLayers;
		} else {
			// arraycopy handles the overlapping shift within the same array.
			System.arraycopy(layers, index, layers, index + 1, size - index);
		}
		layers[index] = layer;
		size++;
	}

	private void removeOccurrences(Sprite layer) {
		if (layer == null) {
			throw new NullPointerException();
		}
		// Walks backwards so that the shift in removeAt does not skip the entry after a removed
		// one.
		for (int i = size; --i >= 0;) {
			if (layers[i] == layer) {
				removeAt(i);
			}
		}
	}

	private void removeAt(int index) {
		System.arraycopy(layers, index + 1, layers, index, size - index - 1);
		size--;
		// Clears the vacated slot so the array no longer refers to the removed sprite.
		layers[size] = null;
	}

}
